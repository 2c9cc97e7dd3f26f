/*
 * Wraps two native calls that return RetObject values so that callers get null instead of an error
 * when the native library is not loaded or the call throws. Each failure is passed to
 * ErrorReporter, tagged with the name of the native method.
 */
package com.taobao.securityjni.testrsa;

import com.taobao.securityjni.b.RetObject;
import com.taobao.securityjni.c.ErrorReporter;

public class SecurityTestCode {
        
    public static RetObject publicKeyStatic() {
        // Stays null unless the native call returns normally, so every caught error ends in a null
        // result.
        RetObject result = null;
        try {
            result = getPublicKeyStatic();
        } catch (java.lang.UnsatisfiedLinkError e) {
            ErrorReporter.reportException("getPublicKeyStatic" + null, e);
        } catch (Throwable e) {
            ErrorReporter.reportException("getPublicKeyStatic" + null, e);
        }
        return result;
    }
    
    private static native RetObject getPublicKeyStatic();

    /**
     * Same guard as publicKeyStatic, around getPublicKeyParse.
     */
    public static RetObject publicKeyParse() {
        RetObject result = null;
        try {
            result = getPublicKeyParse();
        } catch (java.lang.UnsatisfiedLinkError e) {
            ErrorReporter.reportException("getPublicKeyParse" + null, e);
        } catch (Throwable e) {
            ErrorReporter.reportException("getPublicKeyParse" + null, e);
        }
        return result;
    }
    
    private static native RetObject getPublicKeyParse();
}
