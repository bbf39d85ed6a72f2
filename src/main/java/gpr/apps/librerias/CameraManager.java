/*
 * Opens the device camera once and reuses it to switch the flash torch on for a given time and
 * then off. getInstance creates the single instance, which opens the camera, prepares a parameter
 * set for torch on and one for torch off, starts the preview, and links the preview to the given
 * SurfaceView's holder. activarFlash applies the on parameters and posts desactivarFlash after the
 * delay; cleanup releases the camera and clears the instance, so the next getInstance opens it
 * again.
 */
package gpr.apps.librerias;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

public class CameraManager {
	
	// Singleton para que se reutilice la cámara
	
	private Camera mCamera;
	/**
	 * Static and updated by the surface callbacks: set when the surface is created, cleared when
	 * it is destroyed.
	 */
	private static SurfaceHolder mHolder;
	/**
	 * Both parameter sets are built once in the constructor, so switching the torch only needs one
	 * setParameters call.
	 */
	private Camera.Parameters mCameraParametersOn, mCameraParametersOff;
	private Handler cameraHandler;
	private static CameraManager sInstance = null;
	
	/**
	 * If opening or configuring the camera throws, a toast is shown and the constructor returns
	 * early, leaving the handler null, so activarFlash does nothing on this instance.
	 */
	private CameraManager(Context context, SurfaceView surfaceView) {
		try {
			mCamera = Camera.open();
			mCameraParametersOn = mCamera.getParameters();
			mCameraParametersOn.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCameraParametersOff = mCamera.getParameters();
			mCameraParametersOff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.startPreview();
		} catch (Exception e) {
			Toast.makeText(context.getApplicationContext(), R.string.camera_error, Toast.LENGTH_LONG).show();
			// The instance made by this failed constructor is still stored by getInstance and
			// returned until cleanup clears it.
			return;
		}
		
		mHolder = surfaceView.getHolder();
		
		// The preview display is attached only once the surface exists, in surfaceCreated, rather
		// than here.
		mHolder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHolder = null;
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				try {
					mCamera.setPreviewDisplay(mHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
			}
		});
		
		// The Handler is tied to the looper of the thread that calls getInstance; the delayed
		// torch-off runs there.
		cameraHandler = new Handler();
		
	}
	
	/**
	 * Later calls return the cached instance and ignore their arguments, including a different
	 * SurfaceView.
	 */
	public static CameraManager getInstance(Context context, SurfaceView surfaceView) {
		if (sInstance == null) {
			sInstance = new CameraManager(context.getApplicationContext(), surfaceView);
		}
		return sInstance;
	}
	
	/**
	 * Turns the torch on now and off after time milliseconds. Each call posts its own off
	 * runnable, so overlapping calls turn the torch off at the earliest due time.
	 */
	public void activarFlash(long time) {
		if (mCamera != null && cameraHandler != null) {
			mCamera.setParameters(mCameraParametersOn);
			cameraHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					desactivarFlash();
				}
			}, time);
		}
	}
	
	public void desactivarFlash() {
		if (mCamera != null) {
			mCamera.setParameters(mCameraParametersOff);
		}
	}
	
	/**
	 * A torch-off runnable still pending after this finds mCamera null and does nothing.
	 */
	public void cleanup() {
		if (mCamera != null) {
			mCamera.release();
		}
		
		mCamera = null;
		cameraHandler = null;
		sInstance = null;
	}
}
