/*
 * Exercises ImageManager against a local server that is started before and stopped after each
 * test. Images load from the server into ImageViews and land in the disk cache, named after the
 * URL plus the suffix plus _.webp. Later loads reuse them from memory and disk. Other tests check
 * that loading waits while a list flings, resumes when it stops, and that ClearCacheTask empties
 * the disk cache. Results arrive on the main looper, so the tests wait with TestServer.waitUntil.
 */
package com.taobao.android.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.taobao.android.TestServer;
import com.taobao.android.tejia.ClearCacheTask;
import com.taobao.android.tejia.FileUtil;
import com.taobao.android.ui.view.ScrollStateListener;

import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the bitmap behind the view's drawable, or null while no BitmapDrawable is set.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * A non-null stream from FileUtil.openCachedStream counts as a disk-cache hit;
     * try-with-resources closes the stream again.
     */
    private static boolean cached(String url) {
        try (InputStream in = FileUtil.openCachedStream(url)) {
            return in != null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static ImageView view() {
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsFromServerThenFromMemoryAndDiskCache() throws Exception {
        String url = server.base() + "/img/item/1.jpg";
        ImageManager manager = ImageManager.getInstance("page");
        ImageView first = view();
        // The suffix is appended to the URL, so the cached name is url + _200x200.jpg + _.webp;
        // the image shown is 16 pixels wide.
        manager.loadImage(url, first, "_200x200.jpg");
        TestServer.waitUntil(() -> shown(first) != null);
        assertEquals(16, shown(first).getWidth());
        assertTrue(cached(url + "_200x200.jpg_.webp"));

        ImageView second = view();
        manager.loadImage(url, second, "_200x200.jpg");
        // The second load shows the same Bitmap object at once, without waiting, so it came from
        // memory.
        assertSame(shown(first), shown(second));

        // With the server stopped and the memory bitmaps recycled, the third view can only be
        // filled from the disk copy.
        server.stop();
        manager.recycleAllBitmap();
        ImageView third = view();
        ImageManager.getInstance("page").loadImage(url, third, "_200x200.jpg");
        TestServer.waitUntil(() -> shown(third) != null);
    }

    @Test
    public void waitsWhileListFlingsAndClearCacheEmptiesDisk() throws Exception {
        String url = server.base() + "/img/item/2.jpg";
        ImageManager manager = ImageManager.getInstance("list");
        ImageView view = view();
        // While the fling flag is set the load is held back, so nothing is cached after 300 ms;
        // reloadBitmapOnFlingEnd lets it proceed.
        manager.updateFlingStatus(true);
        manager.loadImage(url, view, null);
        Thread.sleep(300);
        assertFalse(cached(url + "_.webp"));
        manager.reloadBitmapOnFlingEnd();
        TestServer.waitUntil(() -> shown(view) != null);
        assertTrue(cached(url + "_.webp"));

        new ClearCacheTask(RuntimeEnvironment.getApplication()).execute();
        // ClearCacheTask runs in the background, so the test polls until the earlier file is gone.
        TestServer.waitUntil(() -> !cached(url + "_.webp"));
        String next = server.base() + "/img/item/3.jpg"; // the buckets are back: a new download is stored
        manager.loadImage(next, view(), null);
        TestServer.waitUntil(() -> cached(next + "_.webp"));
    }

    @Test
    public void aTouchDuringAFlingStillLoadsThePicturesWhenTheListStops() throws Exception {
        ImageManager manager = ImageManager.getInstance("pics");
        ScrollStateListener list = new ScrollStateListener(manager);
        ImageView view = view();
        // The order fling, load, touch, idle checks that a touch scroll in between does not drop
        // the request held during the fling; the image is shown once the list goes idle.
        list.onScrollStateChanged(null, OnScrollListener.SCROLL_STATE_FLING);
        manager.loadImage(server.base() + "/img/item/4.jpg", view, null);
        list.onScrollStateChanged(null, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScrollStateChanged(null, OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitUntil(() -> shown(view) != null);
    }
}
