package android.taobao.util;

/**
 * Base64 of the SDK: the static encodeBase64/decodeBase64 of commons-codec (unchunked).
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
