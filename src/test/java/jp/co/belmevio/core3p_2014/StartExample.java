/*
 * Gets the app's launch intent from the package manager, loads the class it names and builds that
 * activity with the same intent. It then walks the window's view tree to print the visible texts.
 * Finally it measures and lays out the tree at a fixed 480×800, draws it into a bitmap of that
 * size and writes the bitmap out as a PNG.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (left out of the default test run): starts the launcher
 * activity as the launcher does, prints the texts its screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jp.co.belmevio.core3p_2014");
		// If the package has no launcher entry, launch is null and this throws. asSubclass throws
		// if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + type.getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(decor);

		// EXACTLY specs force the decor view to the bitmap's size. Layout then uses those measured
		// sizes, so the drawing fills the 480×800 bitmap exactly.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. FileOutputStream fails if the
		// target directory does not exist.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png);
	}

	/**
	 * Walks the tree depth first. TextViews that are not shown are skipped, and since isShown also
	 * checks ancestors, texts inside hidden groups are skipped too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
