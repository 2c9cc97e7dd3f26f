package android.taobao.apirequest;

import java.io.OutputStream;
import java.util.Map;

/**
 * Settings of one connection, and its cache key and policy. m_connHeaders carries the request
 * headers in and the response headers out.
 */
public class ApiProperty {
	public boolean m_bTop;
	public boolean m_bPost;
	public boolean m_redirectAuto = true;
	/** 1 for API calls; any other value counts as an image download. */
	public int m_priority;
	public int m_retryTime = 3;
	public int m_ProgressStep = 10;
	public int m_downMaxSize = 5 * 1024 * 1024;
	/** Seconds a cached answer stays valid; 0 or less is unlimited. */
	public int expireTime;
	public byte[] m_postData;
	public long m_startPos;
	public Map<String, String> m_connHeaders;
	public OutputStream m_outStream;
	private String cacheKey;
	private int cachePolicy;
	private int cacheStoragePolicy;

	public int getPriority() {
		return m_priority;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public void setCachePolicy(int cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public int getCacheStoragePolicy() {
		return cacheStoragePolicy;
	}
}
