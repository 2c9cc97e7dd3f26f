package com.taobao.securityjni;

/**
 * Class for security jni
 * 
 */
public class SecurityMarker {
}
