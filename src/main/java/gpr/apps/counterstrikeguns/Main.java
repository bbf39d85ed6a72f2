/*
 * Builds the launcher screen and its options menu. onCreate hands the pinned header view to
 * HeaderList before the adapter, and that one adapter is both the list's data source and its
 * scroll listener. After that it starts the rating prompt and the two network checks. Each menu
 * item uses one string resource as both its id and its title, and onOptionsItemSelected switches
 * on those same ids.
 */
package gpr.apps.counterstrikeguns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import gpr.apps.librerias.AppRater;
import gpr.apps.librerias.PreferencesShake;
import gpr.apps.librerias.Utils;

/**
 * Launcher: the weapon catalogue as one list whose section title stays pinned at the top.
 */
public class Main extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		HeaderList list = (HeaderList) findViewById(R.id.list);
		HeaderAdapter adapter = new HeaderAdapter();
		// Inflating with the list as parent but without attaching gives the header the list's
		// layout parameters, while HeaderList keeps it apart from the rows and draws it itself.
		list.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.header, list, false));
		list.setAdapter(adapter);
		list.setOnScrollListener(adapter);

		AppRater.appLaunched(this);
		Utils.checkUpdate(this);
		Utils.checkNewApp(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.string.stats, Menu.NONE, R.string.stats);
		menu.add(Menu.NONE, R.string.settings, Menu.NONE, R.string.settings);
		menu.add(Menu.NONE, R.string.share, Menu.NONE, R.string.share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.stats:
			startActivity(new Intent(this, Statistics.class));
			return true;
		case R.string.settings:
			startActivity(new Intent(this, PreferencesShake.class));
			return true;
		case R.string.share:
			Utils.share(this, false, getString(R.string.share_text));
			return true;
		}
		// Any item id not added in onCreateOptionsMenu falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
