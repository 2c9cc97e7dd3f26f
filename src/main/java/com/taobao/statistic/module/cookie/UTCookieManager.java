package com.taobao.statistic.module.cookie;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.store.EventSender;

import org.garnevio.codec.base.ByteEncoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the UT cookies (utkey, utsid) for the web pages of the saved cookie
 * domains.
 */
public final class UTCookieManager extends Tracker {

	public UTCookieManager(EngineContext context) {
		super(context);
	}

	/**
	 * 将旧有utkey与utkv合并为新的utkey。
	 * 
	 * @param utkv
	 *            utkv为null时，返回不包含UTKey的空cookie字符串，可以清除cookie。
	 */
	private static String mergeUTCookie(String oldUtkey,
			Map<String, String> utkv) {
		String result = null;
		// A null map returns a bare "utkey=", which sets the cookie to an empty value; an empty
		// map returns null, meaning nothing should be written.
		if (utkv == null) {
			result = "utkey=";
		} else if (utkv.isEmpty()) {
			result = null;
		} else {
			try {
				// parse old utkey
				if (oldUtkey == null || oldUtkey.length() <= 0) {
					result = null;
				} else {
					// The cookie header is split on ';' and the first field starting exactly with
					// "utkey=" is kept, trimmed.
					String[] fields = oldUtkey.split(";");
					for (int i = 0; i < fields.length; ++i) {
						if (fields[i].startsWith("utkey=")) {
							result = fields[i].trim();
							break;
						}
					}
				}
			} catch (Exception e) {
				Log.e("mergeUTCookie",
						"cookie format error, please read docs.", e);
				return result;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : utkv.entrySet()) {
					// A null key aborts the merge; the catch below logs it and the method returns
					// whatever result holds at that point.
					if (entry.getKey() == null) {
						throw new IllegalArgumentException(
								"k should not be null, nothing to do.");
					}
				}
				if (result != null && result.length() > 0) {
					// Drops the 6-character "utkey=" prefix, leaving comma-separated URL-encoded
					// key=value pairs.
					result = result.substring(6);
					String[] fields = result.split(",");
					for (int i = 0; i < fields.length; ++i) {
						if (!fields[i].contains("=")) {
							continue;
						}
						int pos = fields[i].indexOf('=');
						map.put(
								URLDecoder.decode(fields[i].substring(0, pos),
										"UTF-8"),
								URLDecoder.decode(fields[i].substring(pos + 1),
										"UTF-8"));
					}
				}
				// New values override old ones with the same key. For example, old "utkey=a=1,b=2"
				// with {b:3} gives pairs a=1 and b=3, in HashMap order.
				map.putAll(utkv);
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append('=');
					// A null value is written as "key=" with nothing after the equals sign.
					if (entry.getValue() != null) {
						sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					sb.append(',');
				}
				// Removes the trailing comma left by the loop, so "a=1,b=3," becomes "a=1,b=3".
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
					sb.deleteCharAt(sb.length() - 1);
				}
				result = "utkey=" + sb.toString();
			} catch (Exception e) {
				Log.e("mergeUTCookie",
						"cookie format error, please read docs.", e);
			}
		}
		return result;
	}

	/**
	 * Returns an empty list when the store is missing or the key is unset or empty. Entries that
	 * decode to null or to zero bytes are dropped.
	 */
	private List<String> getCookieDomains() {
		List<String> cookieDomains = new ArrayList<String>();
		EventSender sender = context.getDataStore().getCommonStore();
		String oldCookieDomains = null;
		if (sender != null) {
			oldCookieDomains = sender.getString("utCookieDomains");
		}
		boolean needInit = oldCookieDomains == null
				|| oldCookieDomains.length() <= 0;
		if (!needInit) {
			String[] domains = oldCookieDomains.split(",");
			for (String s : domains) {
				byte[] decoded = ByteEncoder.decode(s);
				if (decoded != null && decoded.length > 0) {
					cookieDomains.add(new String(decoded));
				}
			}
		}
		return cookieDomains;
	}

	/**
	 * 更新h5页面中的utkey
	 */
	public void updateUTCookie() {

		List<String> cookieDomains = getCookieDomains();
		for (String aUrl : cookieDomains) {
			CookieSyncManager.createInstance(context.getContext());
			CookieManager cm = CookieManager.getInstance();
			if (cm != null) {
				cm.setAcceptCookie(true);
				try {
					String base = getBaseUrl(aUrl);
					if (base != null) {
						String oldCookieStr = cm.getCookie(base);
						// 合成新utkey
						String newUtkey = mergeUTCookie(oldCookieStr, null);
						if (newUtkey != null) {
							cm.setCookie(base, newUtkey);
						}
						cm.setCookie("http://log.stats.example", newUtkey);

						// Re-reads the list from the store rather than reusing cookieDomains, then
						// rebuilds the whole stored value. It re-encodes each existing entry and
						// appends aUrl in the same format that getCookieDomains parses.
						List<String> oldDomains = getCookieDomains();
						if (!oldDomains.contains(aUrl)) {
							StringBuilder builder = new StringBuilder();
							for (String s : oldDomains) {
								builder.append(ByteEncoder.encode(s.toString()
										.getBytes())).append(',');
							}
							builder.append(ByteEncoder.encode(aUrl.toString().getBytes()));
							EventSender sender = context.getDataStore().getCommonStore();
							if (sender != null) {
								sender.putString("utCookieDomains", builder.toString());
								sender.commit();
								StatLogger.info(
										2,
										"saveCookieDomain",
										"aUrl is :" + aUrl);
							}
						}
					}
				} catch (Exception e) {
					Log.e("updateUTCookie",
							"Call is not allowed (SDK not initialized).", e);
				}
				// Runs once per domain after that domain's writes, even when they failed and were
				// logged.
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	private static String getBaseUrl(String aUrl) throws URISyntaxException {
		URI uri = new URI(aUrl);
		String base = null;
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (host == null || host.length() <= 0) {
			Log.e("getAddress", "aUrl is malformed, or no protocol, aUrl="
					+ aUrl);
		} else {
			base = host;
			if (scheme != null && scheme.length() > 0) {
				base = scheme + "://" + host;
			}
		}
		return base;
	}

	public void updateUtsidCookie(String aUrl) {
		CookieSyncManager.createInstance(context.getContext());
		CookieManager cm = CookieManager.getInstance();
		if (cm != null) {
			cm.setAcceptCookie(true);
			try {
				String base = getBaseUrl(aUrl);
				if (base != null) {
					String sessionId = context.getSessionManager().getSessionId();
					// The session id comes from the session manager and is written unencoded.
					cm.setCookie(base, "utsid=" + sessionId);
					cm.setCookie("http://log.stats.example",
							"utsid=" + sessionId);
				}
			} catch (Exception e) {
				Log.e("updateUTSIDToCookie",
						"Call is not allowed (SDK not initialized).");
			}
			CookieSyncManager.getInstance().sync();
		}
	}
}
