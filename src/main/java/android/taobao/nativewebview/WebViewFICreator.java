package android.taobao.nativewebview;

import android.taobao.filecache.FileDir;
import android.taobao.filecache.FileInfoBase;
import android.taobao.filecache.FileInfoCreator;

import java.util.HashMap;

/**
 * Makes the WebViewFileInfo of the web cache's files from the headers given by putFileInfo, and
 * reads them from index lines.
 */
public class WebViewFICreator implements FileInfoCreator {
	private final HashMap<String, CacheMgr.WebResHeader> headers = new HashMap<String, CacheMgr.WebResHeader>();

	/** The directory's path is not needed to make its file infos. */
	public WebViewFICreator(String dirPath) {
	}

	/** The header of the file about to be written under the name. */
	public synchronized void putFileInfo(String name, CacheMgr.WebResHeader header) {
		headers.put(name, header);
	}

	@Override
	public synchronized FileInfoBase onCreateFileInfo(String name) {
		CacheMgr.WebResHeader h = headers.remove(name);
		return new WebViewFileInfo(FileDir.toFileName(name), h == null ? 0 : h.expireTime, h == null ? 0 : h.modifySince);
	}

	@Override
	public FileInfoBase onParseFileInfo(byte[] data, int offset, int length) {
		try {
			String line = new String(data, offset, length, "UTF-8");
			return new WebViewFileInfo(line.substring(32), Long.parseLong(line.substring(0, 16), 16),
					Long.parseLong(line.substring(16, 32), 16));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int getFileInfoMinLength() {
		return 33;
	}
}
