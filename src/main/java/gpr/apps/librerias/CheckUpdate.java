/*
 * Checks a remote text file, named after this app's package, for the newest versionCode and, if it
 * is higher than the installed one, shows an update toast repeatedly for a few seconds.
 * doInBackground fills newVersion and curVersion, and onPostExecute compares them on the UI
 * thread. Any download, parse or lookup failure is logged and leaves both values at 0, so nothing
 * is shown.
 */
package gpr.apps.librerias;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

// Comprueba si hay una versión nueva de la app y avisa con un Toast

public class CheckUpdate extends AsyncTask<Void, Void, Void> {

	private final static boolean DEBUG = false;
	private final WeakReference<Activity> activityWeakRef;
	int newVersion;
	int curVersion;

	public CheckUpdate(Activity activity) {
		activityWeakRef = new WeakReference<Activity>(activity);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			// The remote file name is the package name plus ".txt", so each app using this class
			// reads its own version number.
			URL updateURL = new URL("http://www.sample-studio.example/apps/updates/" + activityWeakRef.get().getPackageName() + ".txt");
			URLConnection conn = updateURL.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			// The installed versionCode is read only after the download succeeds, so a failed
			// download leaves curVersion at 0 as well.
			curVersion = activityWeakRef.get().getPackageManager().getPackageInfo(activityWeakRef.get().getPackageName(), 0).versionCode;
			// The body must be a bare integer; anything else throws, and the catch leaves
			// newVersion unchanged.
			newVersion = Integer.valueOf(new String(baf.toByteArray()));
		} catch (Exception e) {
			Log.v("LOG", "Error al conectar con Example Studio: " + e);
		}
		return null;
	}

	protected void onPostExecute(Void unused) {
		// Only a strictly greater remote value shows the notice; equal values, or both at 0 after
		// an error, show nothing.
		if (newVersion > curVersion) {
			final Handler handler = new Handler();
			// The toasts start 3 seconds after the result arrives, on a Handler on the UI thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The timer runs for 6 seconds with 1-second ticks, showing a long toast about
					// once a second so the message stays on screen for the whole time.
					new CountDownTimer(6 * 1000, 1000) {
						public void onTick(long millisUntilFinished) {
							// Checked on every tick, so toasts stop once the activity is gone or
							// finishing, even while the timer keeps running.
							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
								Toast.makeText(activityWeakRef.get(), R.string.update, Toast.LENGTH_LONG).show();
							}
						}

						public void onFinish() {
						}
					}.start();
				}
			}, 1000 * 3);
		}
	}
}
