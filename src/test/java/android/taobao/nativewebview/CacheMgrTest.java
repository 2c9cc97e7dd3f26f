/*
 * Checks CacheMgr for web resources. putCache stores a body with its header, and getLocRes gives
 * the file name under the webview directory of FileCache. getCacheInfo returns the stored header,
 * and after clearCache getLocRes no longer returns a file name. init runs first with the
 * application.
 */
package android.taobao.nativewebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.taobao.filecache.FileCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheMgrTest {
	/**
	 * Only the expire time varies; modifySince 1000 is read back to show that the stored header is
	 * returned.
	 */
	private static CacheMgr.WebResHeader expiringAt(long ms) {
		CacheMgr.WebResHeader h = new CacheMgr.WebResHeader();
		h.expireTime = ms;
		h.modifySince = 1000L;
		return h;
	}

	@Test
	public void storesFindsAndExpiresWebResources() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		CacheMgr.init(app);
		String url = "http://m.shop.example/js/app.js?v=1";
		// An expire time of Long.MAX_VALUE / 2 lies far in the future, so this entry stays valid.
		CacheMgr.putCache(url, "var a;".getBytes(), expiringAt(Long.MAX_VALUE / 2));
		String name = CacheMgr.getLocRes(url);
		String dir = FileCache.getInsatance(app).getFileDirInstance("webview", false).getDirPath();
		assertArrayEquals("var a;".getBytes(), Files.readAllBytes(new File(dir, name).toPath()));
		assertEquals(1000L, CacheMgr.getCacheInfo(url).modifySince);

		String old = "http://m.shop.example/css/old.css";
		// An expire time of 1 is long past, so getLocRes returns null, yet getCacheInfo still
		// finds the header.
		CacheMgr.putCache(old, "p{}".getBytes(), expiringAt(1));
		assertNull(CacheMgr.getLocRes(old));
		assertNotNull(CacheMgr.getCacheInfo(old));

		CacheMgr.clearCache();
		assertNull(CacheMgr.getLocRes(url));
	}
}
