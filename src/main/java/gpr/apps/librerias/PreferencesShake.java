/*
 * Shows a dialog-styled settings screen for the shake, vibration, animation and flash options, all
 * kept in the default SharedPreferences. onCreate reads each stored value into a checkable row or
 * the seek bar and registers this activity as the only listener. onClick flips rows and shows or
 * hides the matching warning or seek row, and onProgressChanged tracks the bar in a field. Nothing
 * is written while editing: onPause saves every value at once, so leaving by the save button, back
 * key or any other route stores the current state.
 */
package gpr.apps.librerias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferencesShake extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private CheckedTextView vibrate,animate,shake,flash;
	private LinearLayout warningAnimations,warningFlash,linearSeek;
	/**
	 * Holds the seek bar position, not the stored value; the two are mirrored around 30.
	 */
	private int sensibilidad;
	private TextView value;
	private SharedPreferences prefs;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// Above API 20 the Material dialog theme is used, from 11 to 20 the Holo one, and older
		// devices keep the manifest theme; setTheme also has to run before the layout is inflated.
		if (Build.VERSION.SDK_INT>20){
			setTheme(android.R.style.Theme_Material_Dialog);
		}
		else if (Build.VERSION.SDK_INT>10){
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		setContentView(R.layout.preferences);
		// Adds a 10 dp top margin to the scroll view on the Material theme; the cast relies on the
		// parent layout handing out margin-aware layout params.
		if (Build.VERSION.SDK_INT>20){
			ScrollView scroll = (ScrollView) findViewById(R.id.scroll_prefs);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scroll.getLayoutParams();
			params.setMargins(0, Utils.dpToPx(10), 0, 0);
			scroll.requestLayout(); 
		}
		//Icon & Title
		PackageManager pm = getPackageManager(); 
		String title = getString(R.string.settings);
		// Puts the app's label into the formatted title; any failure leaves the plain settings
		// string set just above.
		try {
			title = String.format(getResources().getString(R.string.preferences_title), pm.getApplicationLabel(pm.getApplicationInfo(this.getPackageName(), 0)).toString());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		setTitle(title);
		getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, getPackageManager().getApplicationIcon(getApplicationInfo()));
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		//Vars
		sensibilidad = prefs.getInt("sensibility", 14);
		// Stored value 14 (the default) becomes position 16, so a larger stored value gives a
		// smaller position.
		sensibilidad = 30-sensibilidad;
		linearSeek = (LinearLayout) findViewById(R.id.linearsSeekBar);
		vibrate = (CheckedTextView) findViewById(R.id.vibrate_check);
		animate = (CheckedTextView) findViewById(R.id.animate_check);
		shake = (CheckedTextView) findViewById(R.id.shake_check);
		flash = (CheckedTextView) findViewById(R.id.flash_check);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		Button save = (Button) findViewById(R.id.save_button);
		value = (TextView) findViewById(R.id.text_value);
		warningAnimations = (LinearLayout) findViewById(R.id.linearAnimations);
		warningFlash = (LinearLayout) findViewById(R.id.linearFlash);
		//Values
		flash.setChecked(prefs.getBoolean("flash", false));
		vibrate.setChecked(prefs.getBoolean("vibration", true));
		shake.setChecked(prefs.getBoolean("shaketofire", true));
		
		// With no saved choice, animations start enabled only where hardware acceleration is on.
		animate.setChecked(prefs.getBoolean("animation", Utils.hasHardwareAcceleration(this)));
		// The label is one above the position, so position 16 shows 17; onProgressChanged keeps
		// the same offset.
		value.setText(String.valueOf(sensibilidad+1));
		seekBar.setProgress(sensibilidad);
		// The sensitivity row only matters while shake-to-fire is on, so it starts hidden
		// otherwise.
		if (!shake.isChecked()){
			linearSeek.setVisibility(View.GONE);
		}
		//Show warnings if required
		if (animate.isChecked() && !Utils.hasHardwareAcceleration(this)){
			warningAnimations.setVisibility(View.VISIBLE);
		}
		// Opens and releases the camera to test the flash; when unsupported the row is hidden, but
		// its stored checked state is still written back on pause.
		if (Utils.supportFastFlash()){
			flash.setVisibility(View.VISIBLE);
			if (flash.isChecked()){
				warningFlash.setVisibility(View.VISIBLE);
			}
		}
		else{
			flash.setVisibility(View.GONE);
		}
		// Listeners are attached only after the initial values are set, so setProgress and
		// setChecked above never reach the handlers.
		seekBar.setOnSeekBarChangeListener(this);
		vibrate.setOnClickListener(this);
		animate.setOnClickListener(this);
		shake.setOnClickListener(this);
		flash.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here covers every exit path, including the save button, which only calls finish.
		savePreferences();
	}

	private void savePreferences(){
		// Turns the seek bar position back into the stored scale, e.g. position 16 is saved as 14.
		// The field keeps the position, so a later pause saves the same value.
		prefs.edit().putInt("sensibility", 30-sensibilidad).commit();
		prefs.edit().putBoolean("vibration", vibrate.isChecked()).commit();
		prefs.edit().putBoolean("animation", animate.isChecked()).commit();			
		prefs.edit().putBoolean("shaketofire", shake.isChecked()).commit();
		prefs.edit().putBoolean("flash", flash.isChecked()).commit();
		System.gc();	
	}

	@Override
	public void onClick(View v) {
		// The checkable rows do not toggle themselves, so each branch flips its own state and then
		// syncs the related warning or row.
		int id = v.getId();
		if (id == R.id.save_button){
			finish();
		}
		else if (id == R.id.vibrate_check){
			vibrate.setChecked(!vibrate.isChecked());
		}
		else if (id == R.id.animate_check){
			animate.setChecked(!animate.isChecked());
			// Same warning rule as in onCreate: shown only when animations are enabled without
			// hardware acceleration.
			if (animate.isChecked() && !Utils.hasHardwareAcceleration(this)){
				warningAnimations.setVisibility(View.VISIBLE);
			}
			else{
				warningAnimations.setVisibility(View.GONE);
			}
		}
		else if (id == R.id.shake_check){
			shake.setChecked(!shake.isChecked());
			if (shake.isChecked()){
				linearSeek.setVisibility(View.VISIBLE);
			}
			else{
				linearSeek.setVisibility(View.GONE);
			}
		}
		else if (id == R.id.flash_check){
			flash.setChecked(!flash.isChecked());
			if (flash.isChecked()){
				warningFlash.setVisibility(View.VISIBLE);
			}
			else{
				warningFlash.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		value.setText(String.valueOf(progress+1));
		sensibilidad = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
