package android.taobao.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the login password with the server's public key (Base64 of its X.509 form).
 * The cipher text is returned as lower-case hex text.
 */
public class RSAUtil {
	public static PublicKey pubKey;

	public static PublicKey generateRSAPublicKey(String key) throws Exception {
		byte[] der = Base64.decodeBase64(key.getBytes("UTF-8"));
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	public static byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : enc) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().getBytes("UTF-8");
	}
}
