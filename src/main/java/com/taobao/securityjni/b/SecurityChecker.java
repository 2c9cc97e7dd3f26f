package com.taobao.securityjni.b;

import android.content.ContextWrapper;

import com.taobao.securityjni.NativeLibLoader;

/**
 * Gates every native call: true only when the security library was loaded.
 */
public final class SecurityChecker {

    public static boolean isAvailable(ContextWrapper context) {
        return NativeLibLoader.isLoaded();
    }
}
