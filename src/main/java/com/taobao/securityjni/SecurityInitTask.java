/*
 * Work run on the thread that NativeLibLoader.runInBackground starts. When enabled, it makes the
 * native app-key call, runs two public-key checks and reports their results. It then reports crash
 * and zip-file data. Last, holding the NativeLibLoader class lock, it checks whether the library
 * load failed; if so, it reports when the expected .so file is missing under the app's data
 * directory and clears the flag.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.c.ErrorReporter;
import com.taobao.securityjni.testrsa.SecurityTestCode;
import com.taobao.securityjni.b.RetObject;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.constant.SchemeRegistry;

import java.io.File;

final class SecurityInitTask implements Runnable{

	private ContextWrapper context = null;
	private boolean enabled = true;
	
	public SecurityInitTask(ContextWrapper context, boolean enabled) {
		super();
		this.context = context;
		this.enabled = true;
	}

	@Override
	public void run() {
		if (enabled) {
			StaticDataStore store = new StaticDataStore(context);
			
			// The result is discarded; only the call itself and any error it reports matter here.
			store.getAppKey();
			
			RetObject staticKeyResult = SecurityTestCode.publicKeyStatic();
			if(staticKeyResult != null){
				ErrorReporter.reportData(0,"getPublicKeyTest", null, null, null,staticKeyResult.toString());
			}
			
			RetObject parsedKeyResult = SecurityTestCode.publicKeyParse();
			if(parsedKeyResult != null){
				ErrorReporter.reportData(0, "getPublicKeyParseTest", null, null, null,parsedKeyResult.toString());
			}
			
			// A null result is concatenated as the text "null".
			ErrorReporter.reportData(0,"getPublicKey",null,null,null,staticKeyResult+"##"+parsedKeyResult);
		}
		CommonUtils.reportSecurityCrash();
		SchemeRegistry.reportZipFileList();
		// Same lock that NativeLibLoader.setLoadFailed holds.
		synchronized (NativeLibLoader.class) {
		if (NativeLibLoader.loadFailed) {
			// Report whether the native library file is present after a failed load
			if (context != null) {
				String apkPath = null;
				if (context != null)
					apkPath = "/data/data/"
							+ (context != null ? context.getPackageName() : null);
				StringBuilder sb = new StringBuilder();
				sb.append(apkPath).append("/lib/libSSECeg-1.0.7.so");
				File file = new File(sb.toString());
				if (!file.exists()) {
					ErrorReporter
							.reportData(
									0,
									"VerifySoExistence",
									null,
									null,
									null,
									sb.toString()
											+ " :[File Exists Return False]");
				}
				// Cleared even when the file exists, so later runs don't report again. The flag
				// stays set if context is null.
				NativeLibLoader.loadFailed = false;
			}
		}
		}

	}
}
