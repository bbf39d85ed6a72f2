/*
 * Robolectric tests for the launcher. They cover the catalogue's rows, section titles and pinned
 * header at three scroll positions, row reuse while icons load late, and the three menu actions.
 * layout() advances the main looper by 100 ms so that requested layouts and scroll changes take
 * effect before any views are read.
 */
package gpr.apps.counterstrikeguns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import gpr.apps.librerias.PreferencesShake;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void catalogueShowsRowsSectionTitlesAndPinnedHeader() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		layout();
		HeaderList list = (HeaderList) main.findViewById(R.id.list);
		HeaderAdapter adapter = (HeaderAdapter) list.getAdapter();
		TextView pinned = (TextView) Host.pinnedHeader(list);

		// The first row opens the Pistols section, so its own title shows, the second row's title
		// is hidden, and the pinned header names the same section.
		View first = list.getChildAt(0);
		assertEquals("9X19MM Sidearm", text(first, R.id.name));
		assertEquals("Glock 17", text(first, R.id.realname));
		assertEquals(View.VISIBLE, first.findViewById(R.id.header).getVisibility());
		assertEquals("Pistols", text(first, R.id.header));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.header).getVisibility());
		assertEquals("Pistols", pinned.getText().toString());

		// The last pistol, scrolled until only 10 px of it show: the pinned header is pushed up.
		list.setSelection(5);
		layout();
		// Putting row 5's top at 10 minus its height leaves its bottom at 10 px;
		// configureHeaderView sees a bottom below the header height and shifts the header to 10 −
		// height, for example to −30 for a 40 px header.
		list.setSelectionFromTop(5, 10 - list.getChildAt(0).getHeight());
		layout();
		assertEquals(HeaderAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(5));
		assertEquals("Pistols", pinned.getText().toString());
		assertEquals(10 - pinned.getHeight(), pinned.getTop());

		// The first shotgun, whose row holds the section's own title.
		View shotgun = list.getChildAt(1);
		assertEquals("Shotguns", text(shotgun, R.id.header));
		assertEquals("Leone 12 Gauge Super", text(shotgun, R.id.name));

		// In the last section the header stays visible up to its last row.
		list.setSelection(adapter.getCount() - 1);
		layout();
		assertEquals(HeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(adapter.getCount() - 1));
		assertEquals("Equipment", pinned.getText().toString());
		// VISIBLE leaves y at 0 in configureHeaderView, whatever the first row's bottom is.
		assertEquals(0, pinned.getTop());
	}

	@Test
	public void aRowReusedBeforeItsIconDecodesKeepsItsOwnIcon() throws Exception {
		HeaderAdapter adapter = new HeaderAdapter();
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// Position 1's bitmap is loaded and cached first; the row built for position 0 is then
		// reused for position 1 while position 0's icon may still be loading.
		Bitmap cached = adapter.loadBitmap(1, parent.getContext());
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		// Waits up to 2 seconds (100 × 20 ms) for background work to post something to the main
		// looper, then runs it; the row must still hold the very bitmap returned for position 1,
		// not one that arrived late for position 0.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(cached, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
	}

	@Test
	public void menuOpensStatisticsSettingsAndShare() {
		Main main = Robolectric.setupActivity(Main.class);
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		// Items keep insertion order, so indexes 0, 1 and 2 are statistics, settings and share;
		// each selection is checked through the next intent the activity started.
		main.onOptionsItemSelected(menu.getItem(0));
		assertEquals(Statistics.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.getItem(1));
		assertEquals(PreferencesShake.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.getItem(2));
		// Sharing goes through a chooser whose wrapped intent carries the share text followed by
		// the app's store page address.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=gpr.apps.counterstrikeguns",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
