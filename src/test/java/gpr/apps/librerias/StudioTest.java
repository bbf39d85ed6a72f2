/*
 * End-to-end tests of Utils.checkUpdate, Utils.checkNewApp and CheckApp against a local server
 * process. Each test writes the files to serve into a temporary folder, starts the server on that
 * folder and routes plain HTTP through it by setting the JVM's proxy properties. It then advances
 * the main looper and collects toasts, dialogs and stored timestamps. tearDown stops the server
 * and clears the proxy so nothing carries over into the next test.
 */
package gpr.apps.librerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The update check and the new-app popup, end to end through stubs/StudioServer.java on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {
	@Rule
	public TemporaryFolder site = new TemporaryFolder();
	/**
	 * The server process for this test, or null when the test starts none.
	 */
	private Process server;
	private Activity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Each check's background work runs at once; its result still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(Activity.class);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void proxy(int port) {
		// Java's built-in HTTP client honours these properties and sends requests for any http
		// host to this address and port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Serves the given path and content pairs, and the logo, from a new stand-in. */
	private void serve(String... files) throws Exception {
		// Arguments come in pairs of relative path and content; each file's folders are created
		// first, then its text is written as UTF-8.
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(site.getRoot(), files[i]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		Files.copy(new File("src/main/res/drawable/ak47.png").toPath(), new File(site.getRoot(), "apps/logo.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The server runs as a separate JVM started directly on the source file, with the folder
		// as its second argument and stderr merged in; its first output line must read "port N",
		// and readLine blocks until that N arrives to become the proxy port.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StudioServer.java", "0",
				site.getRoot().getPath()).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		proxy(Integer.parseInt(line.substring("port ".length())));
	}

	private static void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void newerVersionRepeatsTheUpdateToastOncePer18Hours() throws Exception {
		// A served 2 counts as newer than the app, so ten looper seconds bring the update toast
		// more than once and store the check time; the second call right after finds that time
		// recent and shows nothing.
		serve("apps/updates/gpr.apps.counterstrikeguns.txt", "2");
		Utils.checkUpdate(activity);
		waitSeconds(10);
		assertTrue(ShadowToast.shownToastCount() > 1);
		assertEquals(activity.getString(R.string.update), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getLong("lastUpdateCheck", 0) > 0);

		ShadowToast.reset();
		Utils.checkUpdate(activity);
		waitSeconds(10);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void sameVersionGivesNoToast() throws Exception {
		// A served 1 counts as the current version, so no toast appears.
		serve("apps/updates/gpr.apps.counterstrikeguns.txt", "1");
		Utils.checkUpdate(activity);
		waitSeconds(10);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	private AlertDialog popup() {
		// Runs the new-app task directly instead of through Utils.checkNewApp; resetting first
		// means a null result shows this run opened nothing.
		ShadowAlertDialog.reset();
		new CheckApp(activity).execute();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newAppPopupShowsTheAppAndItsButtonsRecordTheAnswer() throws Exception {
		serve("apps/newapp.txt", "1", "apps/newapptitle.txt", "Tank Sounds", "apps/newapppackage.txt", "gpr.apps.tanks");
		Utils.checkNewApp(activity);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tank Sounds " + activity.getString(R.string.newappreleased), shadowOf(popup).getTitle().toString());
		assertEquals(activity.getString(R.string.newapptext), shadowOf(popup).getMessage().toString());
		// The served logo must appear as the dialog's icon, 96 px wide.
		ImageView icon = (ImageView) popup.findViewById(android.R.id.icon);
		assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		AppRaterTest.click(popup, AlertDialog.BUTTON_POSITIVE);
		// Accepting opens the app's market page and records both the popup time and the check
		// time.
		assertEquals("market://details?id=gpr.apps.tanks", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(prefs.getLong("lastAppPopup", 0) > 0);
		assertTrue(prefs.getLong("lastAppCheck", 0) > 0);

		// Inside the 10 days neither the check nor the popup comes again.
		ShadowAlertDialog.reset();
		// With only the popup time removed, the recent check time alone must keep checkNewApp
		// quiet; with only the check time removed, a popup time of now must keep CheckApp from
		// showing a popup.
		prefs.edit().remove("lastAppPopup").commit();
		Utils.checkNewApp(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		prefs.edit().remove("lastAppCheck").putLong("lastAppPopup", System.currentTimeMillis()).commit();
		assertNull(popup());

		prefs.edit().remove("lastAppPopup").commit();
		// Neutral leaves no popup time, so the popup may come again; negative records the time;
		// neither button starts an activity.
		AppRaterTest.click(popup(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, prefs.getLong("lastAppPopup", 0));
		AppRaterTest.click(popup(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs.getLong("lastAppPopup", 0) > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noPopupForThisAppItself() throws Exception {
		// The served package is this app's own, so no popup may appear.
		serve("apps/newapp.txt", "1", "apps/newapptitle.txt", "Weapons", "apps/newapppackage.txt", "gpr.apps.counterstrikeguns");
		assertNull(popup());
	}

	@Test
	public void aServerThatIsDownGivesNothing() throws Exception {
		// Binding port 0 takes a free port from the system; closing it at once leaves nothing
		// listening there, so each request through the proxy is refused.
		ServerSocket closed = new ServerSocket(0);
		proxy(closed.getLocalPort());
		closed.close();
		Utils.checkUpdate(activity);
		Utils.checkNewApp(activity);
		waitSeconds(10);
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
