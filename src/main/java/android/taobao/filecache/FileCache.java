package android.taobao.filecache;

import android.app.Application;
import android.taobao.util.MemoryMgr;

import java.io.File;
import java.util.HashMap;

/** The application's cache directories, one FileDir per name and storage. */
public class FileCache {
	private static FileCache instance;
	private final Application app;
	private final HashMap<String, FileDir> dirs = new HashMap<String, FileDir>();

	private FileCache(Application app) {
		this.app = app;
	}

	public static synchronized FileCache getInsatance(Application app) {
		if (instance == null || instance.app != app) {
			instance = new FileCache(app);
		}
		return instance;
	}

	/** The directory on external storage (null when none is mounted) or in the app's own cache. */
	public synchronized FileDir getFileDirInstance(String name, boolean external) {
		String key = name + external;
		FileDir dir = dirs.get(key);
		if (dir == null) {
			File base = external ? (MemoryMgr.checkSDCard() ? app.getExternalCacheDir() : null) : app.getCacheDir();
			if (base == null) {
				return null;
			}
			dir = new FileDir(new File(base, name));
			dirs.put(key, dir);
		}
		return dir;
	}
}
