/*
 * MD5 digest of a stream, read in 1 KB chunks, returned as hex.
 */
package android.taobao.agoo.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a stream as lower-case hex.
 */
public class DigestUtils {
	public static String md5ToHex(InputStream in) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[1024];
		int n;
		// Reads to end of stream; the stream is not closed here.
		while ((n = in.read(buf)) != -1) {
			md.update(buf, 0, n);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Masking to 0..255 with %02x gives two digits per byte, so the result is always 32
			// characters; e.g. byte -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
