/*
 * Robolectric tests that seed the default shared preferences and check what the Statistics screen
 * shows. Totals live under fixed keys, and each weapon's counts sit under its display name
 * followed by Uses, Shots or Reloads. The tests expect the favourite gun and grenade to be the
 * ones that lead on those counts, and they check the images through the resource id each drawable
 * was built from.
 */
package gpr.apps.counterstrikeguns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private static SharedPreferences.Editor prefs() {
		// Each call starts a new editor on the application's default preferences, so a test's puts
		// land only when it calls commit.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static String text(Statistics stats, int id) {
		return ((TextView) stats.findViewById(id)).getText().toString();
	}

	private static int image(Statistics stats, int id) {
		// The shadow records which resource the drawable came from, so images are compared by id
		// rather than by pixels.
		return shadowOf(((ImageView) stats.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTotalsFavouriteGunAndGrenade() {
		// CV-47 leads with 5 uses against 3 for the sidearm, and Flash Grenade leads with 4 shots
		// against 1, so these two are expected as favourites, shown with their own shot and reload
		// counts.
		prefs().putInt("appUses", 7).putInt("totalShots", 120).putInt("totalReloads", 9)
				.putInt("9X19MM SidearmUses", 3).putInt("CV-47Uses", 5)
				.putInt("CV-47Shots", 60).putInt("CV-47Reloads", 2)
				.putInt("HE GrenadeShots", 1).putInt("Flash GrenadeShots", 4)
				.putInt("bombsPlanted", 3).putInt("bombsExploded", 2).putInt("bombsDefused", 1).commit();
		Statistics stats = Robolectric.setupActivity(Statistics.class);

		assertEquals("7", text(stats, R.id.total_uses));
		assertEquals("120", text(stats, R.id.total_shots));
		assertEquals("9", text(stats, R.id.total_reloads));
		assertEquals("CV-47", text(stats, R.id.favorite_gun_name));
		assertEquals("5", text(stats, R.id.favorite_gun_uses));
		assertEquals("60", text(stats, R.id.favorite_gun_shots));
		assertEquals("2", text(stats, R.id.favorite_gun_reloads));
		assertEquals(R.drawable.iak47, image(stats, R.id.favorite_gun_image));
		assertEquals(View.VISIBLE, stats.findViewById(R.id.favorite_gun_reloads_layout).getVisibility());
		assertEquals("Flash Grenade", text(stats, R.id.favorite_grenade_name));
		assertEquals("4", text(stats, R.id.favorite_grenade_uses));
		assertEquals(R.drawable.igflash, image(stats, R.id.favorite_grenade_image));
		assertEquals("3", text(stats, R.id.bombs_planted));
		assertEquals("2", text(stats, R.id.bombs_exploded));
		assertEquals("1", text(stats, R.id.bombs_defused));
		assertEquals(stats.getString(R.string.stats), stats.getTitle().toString());
		// The screen's window must carry the fullscreen flag.
		assertTrue((stats.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void knifeAsFavouriteCountsHitsAndHidesReloads() {
		// With 8 uses the knife outranks CV-47's 5; its 30 shots must appear under the hits title,
		// and its reloads row must be hidden.
		prefs().putInt("CV-47Uses", 5).putInt("KnifeUses", 8).putInt("KnifeShots", 30).commit();
		Statistics stats = Robolectric.setupActivity(Statistics.class);

		assertEquals("Knife", text(stats, R.id.favorite_gun_name));
		assertEquals("30", text(stats, R.id.favorite_gun_shots));
		assertEquals(stats.getString(R.string.stats_knife_hits), text(stats, R.id.favorite_gun_shots_title));
		assertEquals(View.GONE, stats.findViewById(R.id.favorite_gun_reloads_layout).getVisibility());
		assertEquals(R.drawable.iknife, image(stats, R.id.favorite_gun_image));
	}
}
