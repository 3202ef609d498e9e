/*
 * Gathers Robolectric shadows for the tab classes. The empty shadows declare no methods, so calls
 * reach the real framework code. RealTabHost brings back TabHost's real constructor.
 * ChildActivityManager takes over startActivity and getActivity, building each tab's activity once
 * and remembering it by tab id.
 */
package jp.co.belmevio.core3p_2014.shadows;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host-side stand-in for the device's TabActivity machinery (listed in robolectric.properties).
 * Robolectric's own shadows fake TabHost, TabSpec, ActivityGroup and TabActivity, and the real
 * LocalActivityManager fails on SDK 35; these shadows let the framework's tab code run and build
 * each tab's activity with Robolectric.
 */
public final class TabHostShadows {
	/**
	 * Never instantiated. The class only holds the nested shadows.
	 */
	private TabHostShadows() {
	}

	/** Runs the real TabHost constructor (the inherited ShadowView one skips its body). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
		/**
		 * Robolectric fills this in with the TabHost instance this shadow belongs to.
		 */
		@RealObject
		private TabHost realTabHost;

		@Implementation
		protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			// Runs TabHost's own constructor body on that instance, with the same four arguments,
			// so its fields are set up as on a device.
			Shadow.invokeConstructor(TabHost.class, realTabHost,
					ClassParameter.from(Context.class, context),
					ClassParameter.from(AttributeSet.class, attrs),
					ClassParameter.from(int.class, defStyleAttr),
					ClassParameter.from(int.class, defStyleRes));
		}
	}

	/** Lets the real TabSpec code run. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Lets the real ActivityGroup code run. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** Lets the real TabActivity code run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** Starts each tab's activity with Robolectric and hands its window to the TabHost. */
	@Implements(LocalActivityManager.class)
	public static class ChildActivityManager {
		/**
		 * Keyed by tab id, one map per manager. Entries are never removed.
		 */
		private final Map<String, Activity> activities = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// A later call with the same id returns the window of the activity already built and
			// ignores the new intent.
			Activity activity = activities.get(id);
			if (activity == null) {
				try {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class);
					// Runs the lifecycle through resume, with no saved state, so the tab's window
					// is ready when it is handed back.
					activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				} catch (ClassNotFoundException e) {
					// The overridden method cannot throw the checked exception, so it is wrapped
					// in an unchecked one.
					throw new IllegalStateException(e);
				}
				activities.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Returns null for any id that startActivity has not seen.
			return activities.get(id);
		}
	}
}
