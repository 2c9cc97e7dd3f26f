/*
 * Keeps cached files in one directory together with an index file whose lines the FileInfoCreator
 * writes and parses. init loads the index into infos, oldest first; write stores a file, moves its
 * name to the newest end, evicts the oldest entries past capacity and rewrites the whole index.
 * init must run before write, because write asks the creator for the new file's info.
 */
package android.taobao.filecache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A directory of cached files with an index (the file FILEINFO, one line per file, made by the
 * FileInfoCreator). Past its capacity the oldest files are deleted. A name's '/' is '_' on disk.
 */
public class FileDir {
	public static final String FILEINFO = "fileinfo";
	private final File dir;
	private FileInfoCreator creator;
	/**
	 * Capacity counts files, not bytes, and the default never evicts.
	 */
	private int capacity = Integer.MAX_VALUE;
	/**
	 * Keys are on-disk names kept in insertion order, oldest first, which evict relies on.
	 */
	private final LinkedHashMap<String, FileInfoBase> infos = new LinkedHashMap<String, FileInfoBase>();

	FileDir(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** The name of a file on disk. */
	public static String toFileName(String name) {
		// For example, "a/b" and "a_b" both map to the file "a_b".
		return name.replace('/', '_');
	}

	public String getDirPath() {
		return dir.getAbsolutePath();
	}

	/** Reads the index with the creator; the first argument is not used. */
	public synchronized void init(Object unused, FileInfoCreator creator) {
		this.creator = creator;
		infos.clear();
		byte[] index = read(new File(dir, FILEINFO));
		int start = 0;
		// Only a line that ends in '\n' is parsed, so a last line without one is dropped. A
		// missing or unreadable index leaves infos empty.
		for (int pos = 0; index != null && pos < index.length; pos++) {
			if (index[pos] == '\n') {
				if (pos - start >= creator.getFileInfoMinLength()) {
					FileInfoBase info = creator.onParseFileInfo(index, start, pos - start);
					// Entries whose file is gone are skipped, such as those deleted by
					// setCapacity, which does not rewrite the index.
					if (info != null && new File(dir, info.getFileName()).exists()) {
						infos.put(info.getFileName(), info);
					}
				}
				start = pos + 1;
			}
		}
	}

	public synchronized void setCapacity(int capacity) {
		this.capacity = capacity;
		evict();
	}

	public synchronized FileInfoBase getFileInfo(String name) {
		return infos.get(toFileName(name));
	}

	/** Writes the file and its index line; false when it can't be written. */
	public synchronized boolean write(String name, ByteBuffer data) {
		String fileName = toFileName(name);
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.getChannel().write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
		// Removing first moves a rewritten name to the newest end, because put alone would keep
		// its old place in the order.
		infos.remove(fileName);
		infos.put(fileName, creator.onCreateFileInfo(name));
		evict();
		return saveIndex();
	}

	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		infos.clear();
	}

	private void evict() {
		// Deletes from the oldest end until the size fits. For example, with capacity 2 and
		// entries a, b, c, only a is deleted.
		for (Iterator<Map.Entry<String, FileInfoBase>> it = infos.entrySet().iterator(); infos.size() > capacity && it.hasNext();) {
			new File(dir, it.next().getKey()).delete();
			it.remove();
		}
	}

	private boolean saveIndex() {
		StringBuilder sb = new StringBuilder();
		for (FileInfoBase info : infos.values()) {
			sb.append(info.toRecord()).append('\n');
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, FILEINFO));
			try {
				out.write(sb.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] read(File f) {
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
