/*
 * Launches Main under Robolectric and lets its startup work settle. It then prints the title, the
 * pinned header's text and each laid-out row's name, real name and any section title, saves a
 * screenshot of the whole window, and last reports any dialog or toast the launch produced. Native
 * graphics mode lets the drawn bitmap hold real pixels. pinnedHeader reads HeaderList's private
 * header view by reflection, and MainTest uses it too.
 */
package gpr.apps.counterstrikeguns;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README's start command (mvn test -Dtest=Host): Robolectric starts the
 * launcher, this prints what its screen shows and writes target/screen.png. Not a test: surefire
 * runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		// Give the launch's network checks time to answer.
		for (int i = 0; i < 50; i++) {
			// Sleeping in real time lets the network threads run, and idling after each nap
			// delivers what they posted; 50 rounds of 100 ms give them about 5 seconds.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		HeaderList list = (HeaderList) main.findViewById(R.id.list);
		System.out.println("Title: " + main.getTitle());
		System.out.println("Pinned header: " + ((TextView) pinnedHeader(list)).getText());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView header = (TextView) row.findViewById(R.id.header);
			// Only the row that opens a section shows its title, so hidden titles are left out of
			// the printout.
			if (header.getVisibility() == View.VISIBLE)
				System.out.println("[" + header.getText() + "]");
			System.out.println("  " + ((TextView) row.findViewById(R.id.name)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.realname)).getText());
		}
		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour for the
		// PNG.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
		// What the launch's network checks and rate prompt put on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Advancing the looper clock by 10 seconds first lets delayed callbacks fire; the latest
		// dialog is null when none was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null)
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("Toast (" + ShadowToast.shownToastCount() + "x): " + ShadowToast.getTextOfLatestToast());
	}

	static View pinnedHeader(HeaderList list) throws Exception {
		// getDeclaredField plus setAccessible reaches the private field; the call throws if the
		// field is renamed.
		Field field = HeaderList.class.getDeclaredField("mHeaderView");
		field.setAccessible(true);
		return (View) field.get(list);
	}
}
