/*
 * Tests the rating prompt by writing its stored state into the package-named private preferences,
 * calling appLaunched and looking at the latest dialog. The cases are: the first prompt and its
 * accept button, too few days or too few uses, a declined prompt, a version change that resets the
 * counters, and no network.
 */
package gpr.apps.librerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	/**
	 * One day in milliseconds, used to backdate the first-use date.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

	/** Stored state as AppRater keeps it; version 1 is the manifest's versionCode. */
	private void stored(long daysAgo, int uses, int version, boolean rated, boolean declined) {
		prefs.edit().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - daysAgo * DAY)
				.putInt("APPIRATER_USE_COUNT", uses).putInt("APPIRATER_CURRENT_VERSION", version)
				.putBoolean("APPIRATER_RATED_CURRENT_VERSION", rated)
				.putBoolean("APPIRATER_DECLINED_TO_RATE", declined).commit();
	}

	private AlertDialog launch() {
		// Resetting first means a null result shows that this launch opened no dialog, and not
		// that an earlier dialog is gone.
		ShadowAlertDialog.reset();
		AppRater.appLaunched(activity);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog popup, int button) {
		popup.getButton(button).performClick();
		// Idling after the click runs work the button posted to the main looper, such as starting
		// the store activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promptAfterThreeDaysAndUsesOpensTheStoreAndStops() {
		// Four days after first use with two stored uses, the prompt appears; accepting it opens
		// the store page and sets the rated flag, and later launches stay quiet.
		stored(4, 2, 1, false, false);
		AlertDialog popup = launch();
		assertEquals("Rate Weapon Catalogue", shadowOf(popup).getTitle().toString());

		click(popup, AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=gpr.apps.counterstrikeguns",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(prefs.getBoolean("APPIRATER_RATED_CURRENT_VERSION", false));
		assertNull(launch());
	}

	@Test
	public void noPromptTooSoonAfterNoOrOfflineAndANewVersionCountsAnew() {
		// Two days is too soon even with 9 uses, and 1 use is too few even after 4 days.
		stored(2, 9, 1, false, false);
		assertNull(launch());
		stored(4, 1, 1, false, false);
		assertNull(launch());

		stored(4, 5, 1, false, false);
		click(launch(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("APPIRATER_DECLINED_TO_RATE", false));
		assertNull(launch());

		// Version 0 was rated and declined long ago: version 1 starts again from one use, today.
		stored(30, 9, 0, true, true);
		assertNull(launch());
		assertEquals(1, prefs.getInt("APPIRATER_USE_COUNT", 0));
		assertEquals(1, prefs.getInt("APPIRATER_CURRENT_VERSION", 0));
		assertTrue(System.currentTimeMillis() - prefs.getLong("APPIRATER_FIRST_USE_DATE", 0) < DAY);

		stored(4, 5, 1, false, false);
		// A null active network counts as offline, so no prompt appears even though the dates and
		// uses would allow one.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(launch());
	}
}
