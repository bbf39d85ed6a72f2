/*
 * Fills the statistics screen from counters stored in the default shared preferences, with each
 * value shown as 0 when its key has never been written. It loads the gun entries from Data, copies
 * each one's stored use, shot and reload counts into it, and sorts the list. The entry sorted
 * first is shown as the favourite gun. A second, separate list of grenade entries is sorted by its
 * own comparator to pick the favourite grenade. Everything happens once in onCreate, so the screen
 * shows the counts as they were when it opened.
 */
package gpr.apps.counterstrikeguns;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Statistics extends ActionBarActivity {
	
	private SharedPreferences prefs;
	private TextView totalUses, totalShots, totalReloads;
	private TextView favoriteGunName, favoriteGunUses, favoriteGunShots, favoriteGunReloads;
	private TextView favoriteGrenadeName, favoriteGrenadeUses;
	private TextView bombsPlanted, bombsExploded, bombsDefused;
	private ImageView favoriteGunImage, favoriteGrenadeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stats);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Fullscreen is requested after setContentView; the action bar was already made
		// transparent so the layout shows behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(R.string.stats);
		
		// The default preferences hold the per-weapon keys built from the weapon name plus "Uses",
		// "Shots" or "Reloads", and the app-wide totals.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		totalUses = (TextView) findViewById(R.id.total_uses);
		totalShots = (TextView) findViewById(R.id.total_shots);
		totalReloads = (TextView) findViewById(R.id.total_reloads);
		favoriteGunName = (TextView) findViewById(R.id.favorite_gun_name);
		favoriteGunUses = (TextView) findViewById(R.id.favorite_gun_uses);
		favoriteGunShots = (TextView) findViewById(R.id.favorite_gun_shots);
		favoriteGunReloads = (TextView) findViewById(R.id.favorite_gun_reloads);
		favoriteGunImage = (ImageView) findViewById(R.id.favorite_gun_image);
		favoriteGrenadeName = (TextView) findViewById(R.id.favorite_grenade_name);
		favoriteGrenadeUses = (TextView) findViewById(R.id.favorite_grenade_uses);
		favoriteGrenadeImage = (ImageView) findViewById(R.id.favorite_grenade_image);
		bombsPlanted = (TextView) findViewById(R.id.bombs_planted);
		bombsExploded = (TextView) findViewById(R.id.bombs_exploded);
		bombsDefused = (TextView) findViewById(R.id.bombs_defused);
		
		// The app-wide totals are plain keys rather than sums over the weapons, so they can differ
		// from the per-gun figures shown below.
		totalUses.setText(String.valueOf(prefs.getInt("appUses", 0)));
		totalShots.setText(String.valueOf(prefs.getInt("totalShots", 0)));
		totalReloads.setText(String.valueOf(prefs.getInt("totalReloads", 0)));
		
		List<Gun> gunList = new ArrayList<Gun>();
		
		// Data indices 0 to 23 are loaded here and index 29 is added just after, so 25 entries
		// compete for favourite gun; indices 24 to 26 are kept for the grenade list.
		for (int i = 0; i < 24; i++) {
			Gun mGun = Data.getGun(i);
			mGun.setTotalUses(prefs.getInt(mGun.name + "Uses", 0));
			mGun.setTotalShots(prefs.getInt(mGun.name + "Shots", 0));
			mGun.setTotalReloads(prefs.getInt(mGun.name + "Reloads", 0));
			gunList.add(mGun);
		}
		
		// Index 29 is added by hand because it lies outside the 0 to 23 loop range.
		Gun mGun = Data.getGun(29);
		mGun.setTotalUses(prefs.getInt(mGun.name + "Uses", 0));
		mGun.setTotalShots(prefs.getInt(mGun.name + "Shots", 0));
		mGun.setTotalReloads(prefs.getInt(mGun.name + "Reloads", 0));
		gunList.add(mGun);
		
		// The counts must be set on every entry before sorting, because USE_COMPARATOR orders by
		// the values just copied in; the favourite is whatever element it puts at position 0.
		Collections.sort(gunList, Gun.USE_COMPARATOR);
		
		// This loop only writes each gun's stored use count to the debug log, in sorted order, and
		// does not change the list.
		for (int i = 0; i < gunList.size(); i++) {
			Gun mGrenade = gunList.get(i);
			Log.d("DEBUG", mGrenade.name + "Uses:" + prefs.getInt(mGrenade.name + "Uses", 0));
		}
		
		// gunList always has 25 entries here, so get(0) cannot fail; with all counts at 0 the
		// favourite is whichever element the comparator leaves first.
		Gun favoriteGun = gunList.get(0);
		
		favoriteGunName.setText(favoriteGun.name);
		// The shown values are read from preferences again rather than from the Gun object, giving
		// the same numbers that were copied in above.
		favoriteGunUses.setText("" + prefs.getInt(favoriteGun.name + "Uses", 0));
		favoriteGunShots.setText("" + prefs.getInt(favoriteGun.name + "Shots", 0));
		favoriteGunReloads.setText("" + prefs.getInt(favoriteGun.name + "Reloads", 0));
		favoriteGunImage.setImageResource(favoriteGun.icon);
		
		// For the Knife the shots row is retitled with the knife-hits string and the reload row is
		// hidden, because only the label differs for that weapon.
		if (favoriteGun.name.equals("Knife")) {
			TextView favoriteGunShotName = (TextView) findViewById(R.id.favorite_gun_shots_title);
			findViewById(R.id.favorite_gun_reloads_layout).setVisibility(View.GONE);
			favoriteGunShotName.setText(R.string.stats_knife_hits);
		}
		
		Log.d("DEBUG", "-------------------");
		
		List<Gun> grenadeList = new ArrayList<Gun>();
		
		// The grenades are indices 24, 25 and 26, which gives three entries, each with counts
		// loaded the same way as the guns.
		for (int i = 24; i < 27; i++) {
			Gun mGrenade = Data.getGun(i);
			mGrenade.setTotalUses(prefs.getInt(mGrenade.name + "Uses", 0));
			mGrenade.setTotalShots(prefs.getInt(mGrenade.name + "Shots", 0));
			mGrenade.setTotalReloads(prefs.getInt(mGrenade.name + "Reloads", 0));
			grenadeList.add(mGrenade);
		}
		
		// Grenades are ranked with SHOT_COMPARATOR instead of USE_COMPARATOR, so a grenade's
		// throws appear to be kept under its "Shots" key.
		Collections.sort(grenadeList, Gun.SHOT_COMPARATOR);
		
		Gun favoriteGrenade = grenadeList.get(0);
		
		for (int i = 0; i < grenadeList.size(); i++) {
			Gun mGrenade = grenadeList.get(i);
			Log.d("DEBUG", mGrenade.name + "Shots:" + prefs.getInt(mGrenade.name + "Shots", 0));
		}
		
		favoriteGrenadeName.setText(favoriteGrenade.name);
		// The grenade "uses" field displays the stored Shots value, which matches the counter the
		// list was sorted by.
		favoriteGrenadeUses.setText("" + prefs.getInt(favoriteGrenade.name + "Shots", 0));
		favoriteGrenadeImage.setImageResource(favoriteGrenade.icon);
		
		// The bomb counters are plain app-wide keys, shown as 0 until something writes them.
		bombsPlanted.setText(String.valueOf(prefs.getInt("bombsPlanted", 0)));
		bombsExploded.setText(String.valueOf(prefs.getInt("bombsExploded", 0)));
		bombsDefused.setText(String.valueOf(prefs.getInt("bombsDefused", 0)));
	}
}
