/*
 * Checks that ImagePoolBinder loads two image URLs from a local StubServer into two ImageViews,
 * each with its own drawable. setImageDrawable returns false while the image is not yet at hand.
 * The drawables appear only after the loads post to the main looper, which the loop idles for up
 * to about 10 seconds.
 */
package android.taobao.imagebinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePoolBinderTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bindsTwoUrlsToTwoViews() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		ImagePoolBinder binder = new ImagePoolBinder("list", app, 1, 1);
		ImageView first = new ImageView(app);
		ImageView second = new ImageView(app);
		assertFalse(binder.setImageDrawable(server.base() + "/img/a.png", first));
		assertFalse(binder.setImageDrawable(server.base() + "/img/b.png", second));
		for (int i = 0; i < 400 && (first.getDrawable() == null || second.getDrawable() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(first.getDrawable());
		assertNotNull(second.getDrawable());
		// assertNotSame catches one drawable being bound to both views.
		assertNotSame(first.getDrawable(), second.getDrawable());
		binder.destroy();
	}
}
