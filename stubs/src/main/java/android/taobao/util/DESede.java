package android.taobao.util;

/**
 * Stand-in for the SDK's Triple-DES decoder, which only reveals the app key and secret that
 * AppConfig keeps hidden. It decodes nothing: it hands its input back unchanged, so the app signs
 * with the still-hidden values (the stand-in API server checks no signature).
 */
public class DESede {
	public static byte[] decryptMode(byte[] key, byte[] data) {
		return data;
	}
}
