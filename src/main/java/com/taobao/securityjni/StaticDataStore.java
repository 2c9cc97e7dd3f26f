/*
 * Fetches the app key from native code as bytes and decodes it as UTF-8. It returns null when
 * SecurityChecker rejects the context, when native code returns null, or when any Throwable is
 * caught, which it reports.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.c.ErrorReporter;
import com.taobao.securityjni.b.Placeholder;
import com.taobao.securityjni.b.SecurityChecker;

import java.io.UnsupportedEncodingException;

public class StaticDataStore {

	private ContextWrapper context = null;

	public StaticDataStore(ContextWrapper context) {
		this.context = context;
	}

	public final String getAppKey() {

		// A fresh Placeholder is passed on each call.
		return requestAppKey(new Placeholder(0, null));
	}

	private String requestAppKey(Placeholder placeholder) {
		String appKey = null;
		if (SecurityChecker.isAvailable(this.context)) {
			try {
				byte[] tmp = getAppKeyByte(placeholder);
				if (tmp != null)
					appKey = new String(tmp, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				ErrorReporter.reportException("getAppKey",
						e);
			} catch (UnsatisfiedLinkError e) {
				ErrorReporter.reportException("getAppKey",
						e);
			} catch (Throwable e) {
				ErrorReporter.reportException("getAppKey",
						e);
			}
		}

		return appKey;
	}

	private native byte[] getAppKeyByte(Placeholder placeholder);

}
