/*
 * Holds static helpers used by the app's screens: network and license checks, throttled update and
 * new-app checks, sharing, hardware acceleration and flash detection, background image loading and
 * dp/px conversion. The helpers share no state beyond the default SharedPreferences timestamps
 * written by the two throttled checks.
 */
package gpr.apps.librerias;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

public class Utils{
	/**
	 * Check if internet is available
	 * @param mContext
	 * @return true if internet is available
	 */
	public static boolean connectedToNetwork(Context mContext){
		// getActiveNetworkInfo returns null when no network is active, which the null test turns
		// into false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
	}
	/**
	 * Check if adFree license is installed
	 * @param mContext
	 * @return true if the license is installed
	 */
	public static boolean adFreeLicense(Context mContext){
		// True only when a package named after this one plus ".adfree" is installed and signed
		// with the same certificate; a missing package does not match.
		return mContext.getPackageManager().checkSignatures(mContext.getPackageName(),mContext.getPackageName()+".adfree") == PackageManager.SIGNATURE_MATCH;
	}
	/**
	 * Check if new version is available
	 * @param activity 
	 */
	public static void checkUpdate(Activity activity){
		if(Utils.connectedToNetwork(activity)){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			long lastUpdateOn = prefs.getLong("lastUpdateCheck",0);
			// 64800000 ms is 18 hours; with no stored time the default 0 makes the first check run
			// at once.
			if(lastUpdateOn + 64800000 < System.currentTimeMillis()){
				// The time is stored before the task starts, so a failed check still waits the
				// full interval.
				prefs.edit().putLong("lastUpdateCheck", System.currentTimeMillis()).commit();
				new CheckUpdate(activity).execute();
			}
		}
	}
	/**
	 * Check if new application is available
	 * @param activity
	 */
	public static void checkNewApp(Activity activity){
		if(Utils.connectedToNetwork(activity)){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			long lastAppCheckOn = prefs.getLong("lastAppCheck",0);
			// 864000000 ms is 10 days, using the same stamp-then-run order as checkUpdate.
			if(lastAppCheckOn + 864000000 < System.currentTimeMillis()){
				prefs.edit().putLong("lastAppCheck", System.currentTimeMillis()).commit();
				new CheckApp(activity).execute();
			}
		}
	}
	/**
	 * Share app to other applications or social networks
	 * @param mContext
	 * @param amazon is amazon version?
	 * @param check text placed before the store link
	 */
	public static void share(Context mContext, boolean amazon, String check){
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// The store link is appended directly to the caller's text, so any spacing must be
		// included in it.
		if (amazon){
			shareIntent.putExtra(Intent.EXTRA_TEXT, check+ "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName()); 
		}
		else{
			shareIntent.putExtra(Intent.EXTRA_TEXT, check+ "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
		}
		shareIntent.setType("text/plain");
		try { 
			// The chooser lets the user pick the target; when no app handles text/plain a toast is
			// shown instead.
			mContext.startActivity(Intent.createChooser(shareIntent,mContext.getString(R.string.share)));
		}
		catch(ActivityNotFoundException e) {
			Toast.makeText(mContext,"No application is compatible with share function", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Check if hardware acceleration is enabled
	 * @param activity
	 * @return boolean is enabled
	 */
	public static boolean hasHardwareAcceleration(Activity activity) {
	    // Accelerated through the window flags?
	    Window window = activity.getWindow();
	    // Checks the window flag first, then falls back to the activity's manifest flag; either
	    // one set gives true.
	    if ((window != null) && ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0)) {
	    	return true;
	    }
	    // Otherwise fall back to the manifest setting
	    try {
	        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
	        if ((info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
	            return true;
	        }
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return false;
	}
	public static boolean supportFastFlash(){
		Camera cam = null;
		// These devices are excluded before the camera is opened.
		if (Build.DEVICE.equals("hammerhead") || Build.MODEL.equals("Galaxy Nexus")) {
	        return false; // Fast flash is disabled on these devices
	    }
		try{
			// Fails when the camera is busy or absent; both end as null and return false.
			cam = Camera.open();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		if (cam==null){
			return false;
		}
		Camera.Parameters p = cam.getParameters();
		// A null flash mode means the camera has no flash.
		if (p.getFlashMode() == null){
			cam.release();
			return false;
		}
		List<String> supportedFlashModes = p.getSupportedFlashModes();
		// Because && binds tighter than ||, the last clause means a list holding only "off", which
		// also counts as no usable flash.
		if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			cam.release();
			return false;
		}
		cam.release();
		return true;
	}
	/**
	 * Load Image on another thread
	 * @param imageId
	 * @param imageView
	 */
	public static void loadImageOnThread(final int imageId,final ImageView imageView,final Context context){
		Log.d("LOG","Load Image On Thread");
		// The Handler binds to the calling thread's Looper, so this method must be called from
		// such a thread, normally the UI thread, where setImageBitmap then runs.
		final Handler handler = new Handler() {
            @Override public void handleMessage(Message message) {
            	imageView.setImageBitmap((Bitmap)message.obj);
            }
        };
        Thread thread = new Thread() {
            public void run() {
                // Decoding happens on the worker thread so a large bitmap does not block the
                // caller.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }  
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
	}
	public static int dpToPx(int dp) {
	    // At 480 dpi the factor is 3, so 10 dp gives 30 px; the cast truncates any fraction.
	    return (int) (dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
	}

	public static int pxToDp(int px) {
	    // Inverse of dpToPx: at 480 dpi, 30 px gives 10 dp.
	    return (int) (px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
	}
}
