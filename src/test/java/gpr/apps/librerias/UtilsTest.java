/*
 * Robolectric tests run Utils against a real Activity, a shadowed package manager and the main
 * looper. Sharing is checked by reading the chooser intent the activity started, and the ad-free
 * check by installing fake signed packages. Image loading is checked by draining the main looper
 * until the background decode delivers its drawable.
 */
package gpr.apps.librerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/**
	 * Takes the next started activity from the shadow, so each call uses up one share. It then
	 * unwraps the send intent inside the chooser.
	 */
	private String sharedText() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsTheTextBeforeTheStoreLink() {
		// The flag picks the store link, false for the Play Store and true for Amazon, and the
		// given text always comes before the link.
		Utils.share(activity, false, "Try this: ");
		assertEquals("Try this: https://play.google.com/store/apps/details?id=gpr.apps.counterstrikeguns", sharedText());
		Utils.share(activity, true, "Try this: ");
		assertEquals("Try this: http://www.amazon.com/gp/mas/dl/android?p=gpr.apps.counterstrikeguns", sharedText());
	}

	private void install(String packageName, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Signature(String) reads the string as hex, so "0a0b" and "0c0d" are different
		// signatures.
		info.signatures = new Signature[] { new Signature(signature) };
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void adFreeLicenseNeedsTheCompanionWithTheSameSignature() {
		// The main package alone fails, a companion with another signature fails, and only a
		// matching signature passes.
		install("gpr.apps.counterstrikeguns", "0a0b");
		assertFalse(Utils.adFreeLicense(activity));
		install("gpr.apps.counterstrikeguns.adfree", "0c0d");
		assertFalse(Utils.adFreeLicense(activity));
		install("gpr.apps.counterstrikeguns.adfree", "0a0b");
		assertTrue(Utils.adFreeLicense(activity));
	}

	@Test
	public void loadImageOnThreadSetsTheDecodedImage() throws Exception {
		ImageView view = new ImageView(activity);
		Utils.loadImageOnThread(R.drawable.ak47, view, activity);
		// Polls for up to about 2 seconds (100 × 20 ms), since the decode runs off the main thread
		// and is delivered through the main looper.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(96, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void dpAndPxConvertAtTheDisplayDensity() {
		// At xxhdpi the density scale is 3, so 10 dp is 30 px and 30 px is 10 dp.
		assertEquals(30, Utils.dpToPx(10));
		assertEquals(10, Utils.pxToDp(30));
	}
}
