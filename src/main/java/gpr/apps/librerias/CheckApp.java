/*
 * Runs in the background to ask a remote server whether another app should be promoted, and then
 * offers it to the user in a dialog. doInBackground fetches a flag value, and only when it is 1
 * does loadAppPopUp fetch the title, package name and icon into fields. onPostExecute then reads
 * those fields on the UI thread to decide whether to show the dialog. The time of the last Yes or
 * No answer is stored in the default preferences, which limits how often the server is contacted.
 */
package gpr.apps.librerias;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

// Comprueba si hay una app nueva que promocionar y muestra un aviso para descargarla

public class CheckApp extends AsyncTask<Void, Void, Void> {

	private final static boolean DEBUG = false;
	/**
	 * A weak reference, so the task does not keep a finished activity in memory while it
	 * downloads.
	 */
	private final WeakReference<Activity> activityWeakRef;
	private SharedPreferences prefs;
	
	int newApp;
	Drawable icon;
	String newAppTitle;
	/**
	 * Default target used when the package name cannot be fetched; it is replaced by a details
	 * link once the package is known.
	 */
	String newAppURL = "market://search?q=pub:%22Example%20Studio%22";
	String newAppPackage;

	/**
	 * The activity must still exist here, because the preferences and the placeholder title are
	 * taken from it straight away.
	 */
	public CheckApp(Activity activity) {
		activityWeakRef = new WeakReference<Activity>(activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(activityWeakRef.get());
		newAppTitle = activityWeakRef.get().getString(R.string.newappstub);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// Defaults to 0 when the user has never answered, so the first check always contacts the
		// server.
		long lastAppPopup = prefs.getLong("lastAppPopup", 0);
		// Como mucho un aviso cada 10 días
		if (864000000 + lastAppPopup <= System.currentTimeMillis() || DEBUG) {
			try {
				URL updateURL = new URL("http://www.sample-studio.example/apps/newapp.txt");
				URLConnection conn = updateURL.openConnection();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// The whole response is read byte by byte into the buffer, which grows past its
				// initial 50 bytes as needed.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				// A body that is not a bare integer makes this throw; the empty catch leaves
				// newApp at 0, so no dialog is shown.
				newApp = Integer.valueOf(new String(baf.toByteArray()));
				Log.v("LOG", "New app: " + newApp);
				// Details are fetched only when the flag is exactly 1; any other value ends the
				// task with nothing to show.
				if (newApp == 1) {
					loadAppPopUp();
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground, so the fields written there are read here.
	 */
	protected void onPostExecute(Void unused) {
		Activity activity = activityWeakRef.get();
		// The dialog is skipped when the promoted package is this app itself, or when the activity
		// is gone or finishing. If the package fetch failed, newAppPackage is null, the comparison
		// is false, and the dialog can still appear.
		if ((newApp == 1 || DEBUG) && activity != null && !activity.getPackageName().equals(newAppPackage)) {
			if (!activity.isFinishing()) {
				showNewAppPopup();
			}
		}
	}

	/**
	 * The three downloads are independent: each failure is only logged, and the fields it would
	 * have set keep their defaults (placeholder title, default link, no icon).
	 */
	private void loadAppPopUp() {
		try {// Load app title
			URL updateURL = new URL("http://www.sample-studio.example/apps/newapptitle.txt");
			URLConnection conn = updateURL.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			newAppTitle = new String(baf.toByteArray());
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar el titulo de la app: " + e);
		}

		try {// Load app package
			URL updateURL = new URL("http://www.sample-studio.example/apps/newapppackage.txt");
			URLConnection conn = updateURL.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			newAppPackage = new String(baf.toByteArray());
			Log.v("LOG", "New app package: " + newAppPackage);
			Log.v("LOG", "Current package: " + activityWeakRef.get().getPackageName());
			// The package name is URL-encoded before it goes into the store link, so stray
			// characters in the response cannot break the URI.
			newAppURL = "market://details?id=" + Uri.encode(newAppPackage);
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar la URL de la app: " + e);
		}

		// If decoding fails, the bitmap may be null; showNewAppPopup sets an icon only when icon
		// is non-null.
		try {// Load app icon
			URL urlLogo = new URL("http://www.sample-studio.example/apps/logo.png");
			InputStream logo = urlLogo.openConnection().getInputStream();
			Bitmap bmi = BitmapFactory.decodeStream(logo);
			logo.close();
			icon = new BitmapDrawable(activityWeakRef.get().getResources(), bmi);
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar el icono de la app: " + e);
		}
	}

	/**
	 * The Intent is built before the dialog so the Yes button can launch whichever link
	 * loadAppPopUp left in newAppURL.
	 */
	private void showNewAppPopup() {

		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newAppURL));

		final AlertDialog popup = new AlertDialog.Builder(activityWeakRef.get()).create();

		popup.setTitle(newAppTitle + " " + activityWeakRef.get().getString(R.string.newappreleased));
		popup.setMessage(activityWeakRef.get().getString(R.string.newapptext));
		popup.setCanceledOnTouchOutside(false);

		if (icon != null) {
			popup.setIcon(icon);
		}

		popup.setButton(DialogInterface.BUTTON_NEGATIVE, activityWeakRef.get().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both No and Yes store the current time, which holds back the next server check
				// by the interval tested in doInBackground.
				prefs.edit().putLong("lastAppPopup", System.currentTimeMillis()).commit();
			}
		});

		// Later stores nothing, so the next run contacts the server again and can show the same
		// dialog.
		popup.setButton(DialogInterface.BUTTON_NEUTRAL, activityWeakRef.get().getString(R.string.later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		popup.setButton(DialogInterface.BUTTON_POSITIVE, activityWeakRef.get().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The time is saved before leaving for the store, so it is recorded even if the
				// app is then closed.
				prefs.edit().putLong("lastAppPopup", System.currentTimeMillis()).commit();
				activityWeakRef.get().startActivity(intent);
			}
		});

		popup.show();
	}
}
