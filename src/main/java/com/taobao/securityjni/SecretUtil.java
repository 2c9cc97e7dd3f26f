/*
 * Builds parameter text and passes it as UTF-8 or GBK bytes to native methods that sign it or
 * return a token. Each public method returns null when SecurityChecker.isAvailable rejects the
 * context, when a required input is null, or when the native call throws. Failures are reported
 * through ErrorReporter rather than thrown.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.c.ErrorReporter;
import com.taobao.securityjni.b.Placeholder;
import com.taobao.securityjni.b.SecurityChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public final class SecretUtil {

	private ContextWrapper context = null;

	public SecretUtil(ContextWrapper ctx) {
		this.context = ctx;
	}

	// 服务器API加签名用
	public final String signApiRequest(String apiName, String v,
			String sessionId, String deviceId, String utdid,
			String requestTimeStamp) {

		// Same request with ECODE left out.
		return buildAndSignRequest(apiName, v, sessionId, deviceId, utdid,
				null, requestTimeStamp);

	}

	public final String buildAndSignRequest(String apiName, String v,
			String sessionId, String deviceId, String utdid,
			String enNewMemkey, String requestTimeStamp) {

		// utdid and enNewMemkey are optional, and any other null input yields null.
		if (apiName == null || v == null || sessionId == null
				|| deviceId == null || requestTimeStamp == null) {

			return null;
		}

		// HashMap iteration order is unspecified, so the order of the pairs in the signed text
		// follows the map, not the order of the put calls.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("API", apiName);
		params.put("V", v);
		params.put("IMEI", sessionId);
		params.put("IMSI", deviceId);
		if (utdid != null)
			params.put("DATA", utdid);
		if (enNewMemkey != null)
			params.put("ECODE", enNewMemkey);
		params.put("TIME", requestTimeStamp);

		return signMap(params, new Placeholder(0, null));
	}

	public final String signMap(HashMap<String, String> params, Placeholder placeholder) {

		String signResult = null;
		if (params == null || (placeholder == null)) {

			return signResult;
		}

		// Text takes the form key=value^ for each non-null value. Example: {API=a, V=1} yields
		// "API=a^V=1" once the last '^' is cut, in whatever order the map iterates.
		StringBuilder textConcat = new StringBuilder();
		Iterator<String> iterator = params.keySet().iterator();

		// An empty map returns null without reaching native code.
		if (iterator.hasNext()) {
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (params.get(key) != null) {
					textConcat.append(key).append('=').append(params.get(key));
					textConcat.append('^');
				}
			}

			if (SecurityChecker.isAvailable(context)) {
				try {
					// Cuts the trailing '^'. If every value was null the builder is empty,
					// substring(0, -1) throws, and the Throwable handler below reports it and
					// returns null.
					byte[] txt = textConcat.substring(0,
							textConcat.length() - 1).getBytes("UTF-8");

					signResult = getSignNative(txt, placeholder);

				} catch (UnsatisfiedLinkError e) {

					ErrorReporter.reportException("getMtopSign", e);
					return signResult;

				} catch (Throwable e) {

					ErrorReporter.reportException("getMtopSign", e);
					// Math.max keeps the report from throwing again when the text is empty.
					ErrorReporter.reportData(
							2,
							"getSignNative", null,
							null, null,
							textConcat.substring(0, Math.max(0, textConcat.length() - 1))
									+ " :[OriginalData]");

					return signResult;
				}

				return signResult;
			}

		}

		return signResult;
	}

	public final String getLoginToken(String params, String apiKey, Placeholder errorInfo) {
		if (SecurityChecker.isAvailable(context)) {
			try {
				// Encodes as GBK, unlike the UTF-8 used by the signing methods. A null params
				// throws, which the Throwable handler catches, so the method returns null.
				return getTopToken(params.getBytes("GBK"), apiKey, errorInfo);
			} catch (UnsupportedEncodingException e) {
				ErrorReporter.reportException("getLoginTopToken", e);
			} catch (UnsatisfiedLinkError e) {
				ErrorReporter.reportException("getLoginTopToken", e);
			} catch (Throwable e) {
				ErrorReporter.reportException("getLoginTopToken", e);
			}
		}
		return null;
	}

	public final String signTreeMap(TreeMap<String, String> params, Placeholder errorInfo)
    {
        String topSign = null;
        if(SecurityChecker.isAvailable(context) && params != null)
        {
            // TreeMap iterates in sorted key order. Keys and values are joined with no separators,
            // so {b=2, a=1} yields "a1b2".
            Iterator iterator = params.keySet().iterator();
            StringBuilder textConcat = new StringBuilder();
            do
            {
                if(!iterator.hasNext())
                    break;
                String key = (String)iterator.next();
                String value = params.get(key);
                if(value != null)
                    textConcat.append(key).append(value);
            } while(true);
            byte md5Result[] = null;
            try
            {
                byte txt[] = textConcat.toString().getBytes("UTF-8");
                md5Result = getTopSignByte(txt, errorInfo);
            }
            catch(UnsupportedEncodingException e)
            {
                ErrorReporter.reportException("getTopSign", e);
            }
            catch(UnsatisfiedLinkError e)
            {
                ErrorReporter.reportException("getTopSign", e);
            }
            catch(Throwable e)
            {
                ErrorReporter.reportException("getTopSign", e);
            }
            if(md5Result != null)
                topSign = new String(md5Result);
        } else
        {
            topSign = null;
        }
        return topSign;
    }

	private native String getSignNative(byte[] bytes,
			Placeholder placeholder);
	
	private native byte[] getTopSignByte(byte[] bytes, Placeholder placeholder);	

	private native String getTopToken(byte[] bytes, String apiKey,
			Placeholder placeholder);

}
