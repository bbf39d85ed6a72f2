/*
 * Robolectric tests for the Statistics screen's shot total, title and orientation, and for the
 * PreferencesShake settings screen. The settings tests seed the default preferences and check the
 * checkboxes, the sensitivity bar and the flash row. They then pause the activity through its
 * controller and read back what was stored.
 */
package gpr.apps.librerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void statisticsShowsStoredShots() {
		prefs.edit().putInt("totalshots", 42).commit();
		Statistics stats = Robolectric.setupActivity(Statistics.class);

		// The stored count is shown with the word bullets after it.
		assertEquals("42 bullets", ((TextView) stats.findViewById(R.id.total_shots_value)).getText().toString());
		assertEquals("Weapon Catalogue statistics", stats.getTitle().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, stats.getRequestedOrientation());
	}

	private static boolean checked(PreferencesShake screen, int id) {
		return ((CheckedTextView) screen.findViewById(id)).isChecked();
	}

	@Test
	public void settingsShowStoredChoicesAndSaveThemOnPause() {
		prefs.edit().putBoolean("vibration", false).putBoolean("animation", true).putBoolean("shaketofire", true)
				.putBoolean("flash", true).putInt("sensibility", 14).commit();
		// setup takes the activity through create, start and resume, and the controller is kept so
		// the test can pause it later.
		ActivityController<PreferencesShake> controller = Robolectric.buildActivity(PreferencesShake.class).setup();
		PreferencesShake screen = controller.get();

		assertEquals("Weapon Catalogue settings", screen.getTitle().toString());
		assertFalse(checked(screen, R.id.vibrate_check));
		assertTrue(checked(screen, R.id.animate_check));
		assertTrue(checked(screen, R.id.shake_check));
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
		// Stored 14 shows as progress 16 with label 17, and the bar's end shows label 30 while
		// storing 1; both pairs fit label = progress + 1 and stored = 30 − progress.
		assertEquals(16, seekBar.getProgress());
		assertEquals("17", ((TextView) screen.findViewById(R.id.text_value)).getText().toString());
		// Robolectric's camera has a flash, so the flash row and its warning show.
		assertTrue(checked(screen, R.id.flash_check));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.flash_check).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linearFlash).getVisibility());

		// The bar's far end keeps the stored value at 1.
		seekBar.setProgress(seekBar.getMax());
		assertEquals("30", ((TextView) screen.findViewById(R.id.text_value)).getText().toString());
		// One click turns vibration from the stored false to true.
		screen.findViewById(R.id.vibrate_check).performClick();
		// Save finishes the screen, but the stored values are read back only after pause.
		screen.findViewById(R.id.save_button).performClick();
		assertTrue(screen.isFinishing());
		controller.pause();
		assertEquals(1, prefs.getInt("sensibility", 0));
		assertTrue(prefs.getBoolean("vibration", false));
		assertTrue(prefs.getBoolean("animation", false));
		assertTrue(prefs.getBoolean("flash", false));
	}

	@Test
	public void sensitivityRoundTripsShakeTogglesTheSeekRowAndNoFastFlashHidesFlash() {
		Camera camera = Camera.open();
		// With only FLASH_MODE_OFF supported, the settings screen is expected to hide the flash
		// checkbox; the camera is released before the screen is built.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		camera.release();
		prefs.edit().putBoolean("shaketofire", false).putInt("sensibility", 14).commit();
		ActivityController<PreferencesShake> controller = Robolectric.buildActivity(PreferencesShake.class).setup();
		PreferencesShake screen = controller.get();
		View seekRow = screen.findViewById(R.id.linearsSeekBar);
		// Shake to fire is stored as off, so the sensitivity row starts hidden, and each click on
		// the shake checkbox flips it.
		assertEquals(View.GONE, seekRow.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.flash_check).getVisibility());

		screen.findViewById(R.id.shake_check).performClick();
		assertEquals(View.VISIBLE, seekRow.getVisibility());
		screen.findViewById(R.id.shake_check).performClick();
		assertEquals(View.GONE, seekRow.getVisibility());

		controller.pause();
		// The bar was never moved, so 14 goes through the screen's mapping and comes back
		// unchanged.
		assertEquals(14, prefs.getInt("sensibility", 0));
		assertFalse(prefs.getBoolean("shaketofire", true));
		// Back on the same screen and away again: the stored value stays.
		controller.resume().pause();
		assertEquals(14, prefs.getInt("sensibility", 0));
	}
}
