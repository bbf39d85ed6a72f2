/*
 * Robolectric tests for SoundManager and CameraManager, run with a camera shadow that acts more
 * like real hardware. The SoundManager test checks that the first play only loads a sound and that
 * cleanup leads to a fresh instance. The CameraManager tests check one shared instance, the torch
 * turning on and then off on time, and a camera that cannot be opened. field reads a private field
 * by reflection to reach the sound pool.
 */
package gpr.apps.librerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTest.DeviceCamera.class)
public class DeviceTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/**
	 * Robolectric's camera as a device has it: each getParameters() is a copy, setParameters is
	 * recorded by flash mode, and open() fails while broken.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static, so a test that sets it must put it back; the failing-camera test does this in a
		 * finally block.
		 */
		static boolean broken;
		/**
		 * Records the flash mode of each setParameters call in order; the camera tests clear it
		 * first because it is static.
		 */
		static final List<String> flashModes = new ArrayList<String>();

		@Implementation
		protected static Camera open() {
			if (broken)
				throw new RuntimeException("camera in use");
			return ShadowCamera.open();
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			// Parameters has no public constructor, so reflection builds one with a null camera
			// and fills it from the flattened current settings; changes to the copy reach the
			// camera only through setParameters.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
					ReflectionHelpers.ClassParameter.from(Camera.class, null));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			flashModes.add(parameters.getFlashMode());
			super.setParameters(parameters);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void firstPlayLoadsLaterPlayPlaysAndCleanupStartsAnew() throws Exception {
		SoundManager sounds = SoundManager.getInstance(activity);
		SoundPool pool = (SoundPool) field(sounds, "mSoundPool");

		// The first play is expected to load the sound without playing it, and the second to play
		// it.
		sounds.play(R.raw.tak47);
		assertTrue(sounds.isSoundLoaded(R.raw.tak47));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tak47));
		sounds.play(R.raw.tak47);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tak47));
		sounds.stop();

		sounds.unload(R.raw.tak47);
		assertFalse(sounds.isSoundLoaded(R.raw.tak47));
		sounds.load(R.raw.rak47);
		// After cleanup, getInstance must build a new manager with nothing loaded, not even rak47
		// loaded just before.
		sounds.cleanup();
		SoundManager fresh = SoundManager.getInstance(activity);
		assertNotSame(sounds, fresh);
		assertFalse(fresh.isSoundLoaded(R.raw.rak47));
		fresh.cleanup();
	}

	@Test
	public void flashTurnsTheTorchOnThenOffAfterItsTime() {
		DeviceCamera.flashModes.clear();
		CameraManager camera = CameraManager.getInstance(activity, new SurfaceView(activity));
		// Two calls must return the same manager, even with different surface views.
		assertEquals(camera, CameraManager.getInstance(activity, new SurfaceView(activity)));

		camera.activarFlash(500);
		assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH), DeviceCamera.flashModes);
		// At 499 ms only the torch entry exists; one more millisecond reaches 500, and the OFF
		// entry follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(1, DeviceCamera.flashModes.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF), DeviceCamera.flashModes);
		camera.cleanup();
		CameraManager next = CameraManager.getInstance(activity, new SurfaceView(activity));
		assertNotSame(camera, next);
		next.cleanup();
	}

	@Test
	public void aCameraThatFailsShowsCameraErrorAndNeverFlashes() {
		DeviceCamera.flashModes.clear();
		DeviceCamera.broken = true;
		try {
			CameraManager camera = CameraManager.getInstance(activity, new SurfaceView(activity));
			// Opening fails, so the manager is expected to show the camera error toast, and
			// neither flash call may reach setParameters.
			assertEquals(activity.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
			camera.activarFlash(500);
			camera.desactivarFlash();
			assertTrue(DeviceCamera.flashModes.isEmpty());
			camera.cleanup();
		} finally {
			DeviceCamera.broken = false;
		}
	}
}
