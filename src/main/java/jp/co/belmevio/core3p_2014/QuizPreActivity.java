/*
 * Shows a preference screen built from R.xml.pre and keeps the summary of four list preferences in
 * step with their values. On open, each summary is the label of the stored entry wrapped in 『』.
 * After that, each change listener builds the summary from the new value string. The options menu
 * has one close item, which ends the activity; preference values are saved as they change, not
 * when the screen closes.
 */
package jp.co.belmevio.core3p_2014;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

public class QuizPreActivity extends PreferenceActivity {
	/**
	 * Item id for the close entry; onCreateOptionsMenu adds it and onMenuItemSelected matches on
	 * it.
	 */
	public static final int CLOSE = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//背景画像を設定
        getWindow().setBackgroundDrawableResource(R.drawable.blackstrips);
		//PreferenceScreenの設定
        addPreferencesFromResource(R.xml.pre);
		ListPreference pre01 = (ListPreference)findPreference("test_key");
		// getEntry gives the label of the value that is already stored, so the first summary comes
		// from the saved setting rather than from the listener.
		pre01.setSummary("『" + pre01.getEntry() + "』");
		pre01.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue){
				// newValue is the value string of the chosen entry; for example "20" gives 『20問』.
				// A value not listed leaves the summary empty.
				String summary = "";
				if(newValue.equals("10")){
					summary = "『10問』";
				}else if(newValue.equals("20")){
					summary = "『20問』";
				}else if(newValue.equals("30")){
					summary = "『30問』";
				}else if(newValue.equals("40")){
					summary = "『40問』";
				}else if(newValue.equals("50")){
					summary = "『50問』";
				}else if(newValue.equals("60")){
					summary = "『60問』";
				}
				preference.setSummary(summary);
				// Returning true lets the preference store newValue; a value with no summary match
				// is still saved.
				return true;
			}
		});
		ListPreference pre02 = (ListPreference)findPreference("test_time");
		pre02.setSummary("『" + pre02.getEntry() + "』");
		pre02.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue){
				String summary = "";
				// The time values map as "0" to 『無制限』 and "300" to 『30秒』, up to "600" to 『60秒』.
				if(newValue.equals("0")){
					summary = "『無制限』";
				}else if(newValue.equals("300")){
					summary = "『30秒』";
				}else if(newValue.equals("400")){
					summary = "『40秒』";
				}else if(newValue.equals("500")){
					summary = "『50秒』";
				}else if(newValue.equals("600")){
					summary = "『60秒』";
				}
				preference.setSummary(summary);
				return true;
			}
		});
		ListPreference pre03 = (ListPreference)findPreference("list_key");
		pre03.setSummary("『" + pre03.getEntry() + "』");
		pre03.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue){
				String summary = "";
				// Larger values map to larger labels: "16" to 『最大』, down to "12" to 『最小』.
				if(newValue.equals("16")){
					summary = "『最大』";
				}else if(newValue.equals("15")){
					summary = "『大』";
				}else if(newValue.equals("14")){
					summary = "『中』";
				}else if(newValue.equals("13")){
					summary = "『小』";
				}else if(newValue.equals("12")){
					summary = "『最小』";
				}
				preference.setSummary(summary);
				return true;
			}
		});
		ListPreference pre08 = (ListPreference)findPreference("list_key_space");
		pre08.setSummary("『" + pre08.getEntry() + "』");
		pre08.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue){
				String summary = "";
				// These are exact string compares, so a stored "1.0" would not match "1" and would
				// get an empty summary.
				if(newValue.equals("1.4")){
					summary = "『最大』";
				}else if(newValue.equals("1.3")){
					summary = "『大』";
				}else if(newValue.equals("1.2")){
					summary = "『中』";
				}else if(newValue.equals("1.1")){
					summary = "『小』";
				}else if(newValue.equals("1")){
					summary = "『最小』";
				}
				preference.setSummary(summary);
				return true;
			}
		});
    }
    
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds the close item with the label from R.string.button04; returning true lets the menu
		// be shown.
		menu.add(0, CLOSE, Menu.NONE, R.string.button04);
		return true;
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case CLOSE:
				finish();
				break;

			default:
				// Any other item id goes to the default handling, and its result is returned.
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}
}
