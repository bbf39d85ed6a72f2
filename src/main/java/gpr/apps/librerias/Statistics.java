/*
 * Shows a landscape dialog with the total number of shots, read from the "totalshots" entry of the
 * default SharedPreferences. onCreate builds the window, title and icon, then fills the single
 * text view; a missing entry shows 0.
 */
package gpr.apps.librerias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

public class Statistics extends Activity{
	private TextView totalShots;
	private SharedPreferences prefs;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request must come before setContentView, or the platform refuses it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// From API 11 the Holo dialog theme is used; earlier devices keep the manifest theme.
		if (Build.VERSION.SDK_INT>10){
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		setContentView(R.layout.stats);
		
		PackageManager pm = getPackageManager(); 
		String title = getString(R.string.stats);
		try {
			// Either caught exception leaves the generic stats string as the title.
			title = String.format(getResources().getString(R.string.stats_title), pm.getApplicationLabel(pm.getApplicationInfo(this.getPackageName(), 0)).toString());
		} 
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setTitle(title);
		getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, getPackageManager().getApplicationIcon(getApplicationInfo()));
		// The sensor landscape constant exists only from API 9, hence the version check.
		if (Build.VERSION.SDK_INT>8){
			// Keep landscape orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		//Vars
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		totalShots = (TextView) findViewById(R.id.total_shots_value);
		// Read Stats and set text
		readStats();
		setStats();
	}
	
	private void setStats(){
		// Uses 0 when no shot has been counted, giving "0 bullets".
		String shots=String.valueOf(prefs.getInt("totalshots", 0))+" bullets";
		totalShots.setText(shots);
	}
	private void readStats(){
		System.gc();
	}
}
