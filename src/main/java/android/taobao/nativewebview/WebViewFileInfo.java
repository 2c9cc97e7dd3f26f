package android.taobao.nativewebview;

import android.taobao.filecache.FileInfoBase;

/**
 * A cached web resource: its file name and when it expires and was last modified (milliseconds).
 * Index line: both times as 16 hex digits, then the file name.
 */
public class WebViewFileInfo extends FileInfoBase {
	private final String fileName;
	private final long expireTime;
	private final long mdfSince;

	WebViewFileInfo(String fileName, long expireTime, long mdfSince) {
		this.fileName = fileName;
		this.expireTime = expireTime;
		this.mdfSince = mdfSince;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public long getMdfSince() {
		return mdfSince;
	}

	@Override
	public String toRecord() {
		return String.format("%016x%016x%s", expireTime, mdfSince, fileName);
	}
}
