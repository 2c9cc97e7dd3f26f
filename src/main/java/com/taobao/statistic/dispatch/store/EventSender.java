package com.taobao.statistic.dispatch.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A persistent key/value store: one properties file named after the store, in a directory under
 * the app's files directory. Writes stay in memory until commit (or flush); begin reloads the
 * file, so stores opened on the same file by the app and its upload service see each other's
 * commits.
 */
public class EventSender {
    private final File file;
    private final Properties values = new Properties();

    public EventSender(Context context, String dir, String name, boolean external, boolean shared) {
        File base = context.getFilesDir();
        File folder = dir != null && dir.length() > 0 ? new File(base, dir) : base;
        folder.mkdirs();
        file = new File(folder, name);
        begin();
    }

    /** Reloads the stored values, dropping uncommitted changes. */
    public synchronized void begin() {
        values.clear();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }
        }
    }

    public synchronized void commit() {
        OutputStream out = null;
        try {
            File tmp = new File(file.getPath() + ".tmp");
            out = new FileOutputStream(tmp);
            values.store(out, null);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public void flush() {
        commit();
    }

    public void close() {
        commit();
    }

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    /** Stores a value handed on to another party, e.g. a record key for the upload service. */
    public void send(String key, String value) {
        put(key, value);
    }

    public synchronized void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }

    /** The stored text, or "" when the key is absent. */
    public synchronized String getString(String key) {
        return key != null ? values.getProperty(key, "") : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** As getLong, but -1 when nothing is stored under the key. */
    public long getStoredLong(String key) {
        String text = getString(key);
        return text.length() > 0 ? getLong(key) : -1L;
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public synchronized Map<String, Object> getAll() {
        Map<String, Object> all = new HashMap<String, Object>();
        for (String key : values.stringPropertyNames()) {
            all.put(key, values.getProperty(key));
        }
        return all;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
