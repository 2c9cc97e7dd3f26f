/*
 * Public static final ints, so the compiler copies their values into the classes that use them; a
 * changed id needs those recompiled.
 */
package android.taobao.common;

/** Event ids of the SDK's statistics. */
public class SDKConstants {
	public static final int ID_PAGE_IMG_STAT = 65101;
	public static final int ID_PAGE_API_STAT = 65102;
	public static final int ID_PAGE_API_TIME_STAT = 65103;
	public static final int ID_PAGE_SINGLE_API_STAT = 65104;
	public static final int ID_PAGE_HTTPS_CERT_ERR = 65105;
	public static final int ID_PAGE_SIGN_STAT = 65106;
}
