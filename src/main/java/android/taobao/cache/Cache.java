package android.taobao.cache;

import android.app.Application;
import android.taobao.util.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Serializable objects persisted by key, as files in the application's cache directory. */
public class Cache {
	private static File dir;

	public static synchronized void init(Application app) {
		if (dir == null && app != null) {
			dir = new File(app.getCacheDir(), "persisted");
			dir.mkdirs();
		}
	}

	private static File file(String key) {
		return new File(dir, StringHelper.signutf8(key));
	}

	/** The object stored under the key, or null; throws when init was not called. */
	public static synchronized Object getPersistedCache(String key) throws IllegalAccessException {
		if (dir == null) {
			throw new IllegalAccessException("Cache.init was not called");
		}
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream fin = new FileInputStream(f);
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				return in.readObject();
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			f.delete();
			return null;
		}
	}

	/** Stores the object (Serializable) under the key; false when it can't. */
	public static synchronized boolean putPersistedCache(String key, Object value) {
		if (dir == null) {
			return false;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			file(key).delete();
			return false;
		}
	}
}
