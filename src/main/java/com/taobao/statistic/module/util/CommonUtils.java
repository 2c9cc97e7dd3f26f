/*
 * Static helpers for the app's statistics and UI code: boxed-value and string conversions, byte
 * and hex encodings, network and device queries, bitmap decoding, HttpClient parameter accessors,
 * URI resolution, reflection wrappers, AES and MD5 routines, and activity transitions. The class
 * has no static fields; an instance holds only a log tag for its level-gated log methods. Some
 * paths chain methods. The traffic counters try a reflective TrafficStats call through
 * invokeStaticByName, then fall back to reading /proc files with readStreamToString, and
 * resolveUri passes its result to normalizePath. encryptAes and decryptAes share one format:
 * uppercase hex of a random IV followed by the CBC ciphertext, with keys from generateAesKey.
 * buildRequestUrl signs its query with md5Hex over a fixed field order, and most failures are
 * caught, printed and turned into null, 0 or false rather than thrown.
 */
package com.taobao.statistic.module.util;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.TApplication;
import com.taobao.android.net.SourceInfo;
import com.taobao.android.model.BaseResult;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.dispatch.PageInfo;
import com.taobao.securityjni.encoding.ByteEncoder;
import com.taobao.securityjni.c.StatisticsReporter;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.activity.LoginActivity;
import com.taobao.tejia.ui.mytejia.FreePostageFragment;
import com.taobao.tejia.ui.mytejia.FreeTryFragment;
import com.taobao.tejia.ui.mytejia.HalfPriceFragment;
import com.taobao.tejia.ui.mytejia.MyTejiaFragment;
import com.taobao.tejia.ui.mytejia.TomorrowFragment;
import com.ut.device.DeviceInfo;
import com.ut.device.DeviceInfoProvider;

import org.garnevio.android.library.traffic.TrafficCounter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.CodingErrorAction;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	private String logTag;
	private boolean errorEnabled;
	private boolean warnEnabled;
	private boolean infoEnabled;
	private boolean debugEnabled;

	/**
	 * Keeps the tag's toString as the tag for the instance log methods, so a null tag throws
	 * NullPointerException; all four level flags start false.
	 */
	public CommonUtils(Object tag) {
		this.logTag = tag.toString();
		this.errorEnabled = false;
		this.warnEnabled = false;
		this.infoEnabled = false;
		this.debugEnabled = false;
	}

	/**
	 * 保留小数位数
	 * @param value 需要保留小数位数的数据(double类型)
	 * @param num 小数位数
	 */
	public static double roundTo(double value , int num){
		if(value==Double.NaN)
			return 0.0;
		
		//精度限制，最大保留10位小数
		if(num>10){
			num=10;
		}
		
		// Builds the scale factor 10^num by repeated multiplication; a num of zero or below leaves
		// v at 1.0, which rounds to a whole number.
		int i=num;
		double v=1.0;
		while(i>0){
			v=v*10.0;
			i--;
		}
		
		// Math.round rounds half up to a long and dividing by the scale restores the decimals,
		// e.g. 3.14159 with num 2 gives 314.159, rounded 314, result 3.14; products past the long
		// range clamp to Long.MAX_VALUE or MIN_VALUE.
		return Math.round(value*v)/v;
	}

	/**
	 * Unboxes only a real Integer; every other type, including Long, Short, a numeric String or
	 * null, gives 0 rather than a conversion.
	 */
	public static int asInt(Object value) {
		if ((value instanceof Integer)) {
			return ((Integer) value).intValue();
		}
		return 0;
	}

	/**
	 * Only a Long unboxes, so an Integer argument gives 0L.
	 */
	public static long asLong(Object value) {
		if ((value instanceof Long)) {
			return ((Long) value).longValue();
		}
		return 0L;
	}

	/**
	 * Only a Double unboxes, so a Float argument gives 0.0.
	 */
	public static double asDouble(Object value) {
		if ((value instanceof Double)) {
			return ((Double) value).doubleValue();
		}
		return 0.0D;
	}

	/**
	 * Only a Boolean unboxes, so the string "true" gives false.
	 */
	public static boolean asBoolean(Object value) {
		if ((value instanceof Boolean)) {
			return ((Boolean) value).booleanValue();
		}
		return false;
	}

	/**
	 * Big-endian: index 0 holds the high byte. Because % binds tighter than >>, the shift is by
	 * eight bits, so 0x0102 gives {1, 2}.
	 */
	public static byte[] shortToBytes(short value) {
		byte[] dest = new byte[2];
		int tmpInt = value;
		// The remainder is negative for negative input, but the byte cast keeps its low eight
		// bits, which equal the value's low byte, e.g. -1 gives 0xFF.
		dest[1] = (byte) (tmpInt % 256);
		dest[0] = (byte) (tmpInt >> 8 % 256);
		return dest;
	}

	/**
	 * Big-endian four-byte form: each step takes the low byte and then shifts right by 8 with sign
	 * extension, so 0x01020304 gives {1, 2, 3, 4} and -1 gives four 0xFF bytes.
	 */
	public static byte[] intToBytes(int value) {
		byte[] dest = new byte[4];
		int temp = value;
		dest[3] = (byte) (temp % 256);
		temp >>= 8;
		dest[2] = (byte) (temp % 256);
		temp >>= 8;
		dest[1] = (byte) (temp % 256);
		temp >>= 8;
		dest[0] = (byte) (temp % 256);

		return dest;
	}

	/**
	 * Folds one more value into a running hash with multiplier 37, a null counting as 0; e.g. hash
	 * 17 and a value hashing to 5 gives 37*17+5 = 634, and overflow wraps silently.
	 */
	public static int hashCombine(int hash, Object value) {
		return 37 * hash + (value == null ? 0 : value.hashCode());
	}

	/**
	 * Two nulls are equal, a null and a non-null are not, otherwise v1.equals decides.
	 */
	public static boolean equalsSafe(Object v1, Object v2) {
		return v1 == null ? v2 == null : v1.equals(v2);
	}

	/**
	 * Compares length first and then each element pair with equalsSafe; nested arrays as elements
	 * are compared by their own equals, which is identity.
	 */
	public static boolean arraysEqual(Object[] arr1, Object[] arr2) {
		if (arr1 == null) {
			return arr2 == null;
		}
		if ((arr2 == null) || (arr1.length != arr2.length)) {
			return false;
		}
		for (int i = 0; i < arr1.length; i++) {
			if (!equalsSafe(arr1[i], arr2[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only null is special-cased, giving an empty string; each typed branch yields the same text
	 * that the element's own toString gives.
	 */
	public static String objectToString(Object obj) {
		if (obj != null) {
			if ((obj instanceof String)) {
				return obj.toString();
			} else if ((obj instanceof Integer)) {
				return "" + ((Integer) obj).intValue();
			} else if ((obj instanceof Long)) {
				return "" + ((Long) obj).longValue();
			} else if ((obj instanceof Double)) {
				return "" + ((Double) obj).doubleValue();
			} else if ((obj instanceof Float)) {
				return "" + ((Float) obj).floatValue();
			} else if ((obj instanceof Short)) {
				return "" + ((Short) obj).shortValue();
			} else if ((obj instanceof Byte)) {
				return "" + ((Byte) obj).byteValue();
			} else if ((obj instanceof Boolean)) {
				return obj.toString();
			} else if ((obj instanceof Character)) {
				return obj.toString();
			}
			return obj.toString();
		}
		return "";
	}

	/**
	 * Behaves exactly like objectToString, including the empty string for null.
	 */
	public static String toStringSafe(Object obj) {
		if (obj != null) {
			if ((obj instanceof String)) {
				return obj.toString();
			} else if ((obj instanceof Integer)) {
				return "" + ((Integer) obj).intValue();
			} else if ((obj instanceof Long)) {
				return "" + ((Long) obj).longValue();
			} else if ((obj instanceof Double)) {
				return "" + ((Double) obj).doubleValue();
			} else if ((obj instanceof Float)) {
				return "" + ((Float) obj).floatValue();
			} else if ((obj instanceof Short)) {
				return "" + ((Short) obj).shortValue();
			} else if ((obj instanceof Byte)) {
				return "" + ((Byte) obj).byteValue();
			} else if ((obj instanceof Boolean)) {
				return obj.toString();
			} else if ((obj instanceof Character)) {
				return obj.toString();
			}
			return obj.toString();
		}
		return "";
	}

	/**
	 * Accepts the call only if every varargs entry is free of newlines and "||" and none of the
	 * non-empty entries contains "dep" or "idx"; the four fixed arguments only need to be free of
	 * separators.
	 */
	public static boolean areValidParams(String pageName, String arg1,
			String arg2, String arg3, String... kvs) {
		boolean checkIdx = true;
		boolean checkValid = true;
		if ((kvs != null) && (kvs.length > 0)) {
			for (String arg : kvs) {
				if (hasNoSeparators(arg)) {
					if ((arg != null) && (arg.length() > 0)) {
						String lowerName = arg.toLowerCase();
						// Matching ignores case, so {"a=1", "Idx=2"} fails on the second entry;
						// null or empty entries skip this check and pass.
						checkIdx = !(lowerName.contains("dep"))
								&& !(lowerName.contains("idx"));
					}
					if (!checkIdx) {
						checkValid = false;
						break;
					}
				} else {
					checkValid = false;
					break;
				}
			}
		}
		// A null kvs array or an empty one skips the loop, so only the four fixed strings are
		// checked.
		return (checkValid)
				&& (hasNoSeparators(pageName))
				&& (hasNoSeparators(arg1)) && (hasNoSeparators(arg2))
				&& (hasNoSeparators(arg3));
	}

	public static boolean isValidString(String s) {
		return hasNoSeparators(s);
	}

	// 空串，或不含换行符和 "||" 时为 true
	private static boolean hasNoSeparators(String s) {
		if ((s == null) || (s.length() <= 0)) {
			return true;
		}
		if ((s.contains("\n")) || (s.contains("||"))) {
			return false;
		}
		return true;
	}

	/**
	 * Each element, the last included, is followed by one space, so {"a", "b"} gives "a b " with a
	 * trailing space, and a null element appends "null".
	 */
	public static String joinWithSpaces(String... objs) {
		if ((objs == null) || (objs.length <= 0)) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (String obj : objs) {
			buffer.append(obj).append(" ");
		}
		return buffer.toString();
	}

	/**
	 * Same polynomial as String.hashCode, h = 31*h + c with int overflow wrapping, so "ab" gives
	 * 31*97+98 = 3105; empty gives 0 and null throws NullPointerException.
	 */
	public static int javaStringHash(String value) {
		int hashVal = 0;
		if (value.length() > 0) {
			char[] val = value.toCharArray();
			for (int i = 0; i < val.length; i++) {
				hashVal = 31 * hashVal + val[i];
			}
		}
		return hashVal;
	}

	/**
	 * Returns the text between the first and second '-', or all text after the first '-' when
	 * there is no second one, e.g. "shop-shoes-red" gives "shoes" and "a-" gives "". A title with
	 * no dash, or whose only check sees a dash at index 0, is returned whole.
	 */
	public static String extractSegmentAfterDash(String title) {
		String category = "";
		if ((title == null) || (title.length() <= 0)) {
			return category;
		}

		category = title;
		int firstDashIndex = title.indexOf("-");
		if (firstDashIndex > 0) {
			int secondDashIndex = title.indexOf("-", firstDashIndex + 1);
			if (secondDashIndex > 0) {
				category = title
						.substring(firstDashIndex + 1, secondDashIndex);
			} else {
				category = title.substring(firstDashIndex + 1);
			}
		}
		return category;
	}

	/**
	 * The first '_' must sit past index 0; the end is the first '-' found at or after it, so
	 * dashes before the underscore are ignored, e.g. "a-b_c-d" gives "c" and "a_b" gives "b".
	 */
	public static String extractUnderscoreSegment(String title) {
		String category = "";
		if ((title == null) || (title.length() <= 0)) {
			return category;
		}
		category = title;
		int firstDashIndex = title.indexOf("_");
		if (firstDashIndex > 0) {
			int secondDashIndex = title.indexOf("-", firstDashIndex);
			if (secondDashIndex > 0) {
				category = title
						.substring(firstDashIndex + 1, secondDashIndex);
			} else {
				category = title.substring(firstDashIndex + 1);
			}
		}
		return category;
	}

	/**
	 * Looks only at the active network. No connectivity service, no active network, or any
	 * exception such as a missing permission all give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		try {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}
			return info.isAvailable();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Element 0 is the connection kind and element 1 the mobile subtype name, set only for mobile.
	 * Wi-Fi is checked first, so with both connected the result is Wi-Fi and element 1 stays
	 * "Unknown".
	 */
	public static String[] getNetworkType(Context ctx) {
		String[] result = { "Unknown", "Unknown" };
		try {
			// Without ACCESS_NETWORK_STATE the connectivity queries are skipped entirely and both
			// elements stay "Unknown".
			if (ctx.getPackageManager().checkPermission(
					"android.permission.ACCESS_NETWORK_STATE",
					ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				result[0] = "Unknown";
			} else {
				ConnectivityManager cm = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					result[0] = "Unknown";
				} else {
					NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if ((ni != null)
							&& (ni.getState() == NetworkInfo.State.CONNECTED)) {
						result[0] = "Wi-Fi";
					} else {
						ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if ((ni != null)
								&& (ni.getState() == NetworkInfo.State.CONNECTED)) {
							result[0] = "2G/3G";
							result[1] = ni.getSubtypeName();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Calls PowerManager.isScreenOn reflectively and returns true only when it yields Boolean
	 * false. A null context, a missing service or a failed reflective call (null result) all count
	 * as screen on.
	 */
	public static boolean isScreenOff(Context context) {
		if (context == null) {
			return false;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return false;
		}
		Object obj = invokeNoArgMethod(pm, "isScreenOn");
		if ((obj instanceof Boolean) && (!(((Boolean) obj).booleanValue()))) {
			return true;
		}
		return false;
	}

	/**
	 * RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
	 * OutOfMemoryError is caught and null returned, as for null input or bytes BitmapFactory
	 * cannot decode.
	 */
	public static Bitmap decodeBitmap(byte[] bitmapBuffer) {
		Bitmap bitmap = null;
		try {
			if (bitmapBuffer != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				bitmap = BitmapFactory.decodeByteArray(bitmapBuffer, 0,
						bitmapBuffer.length, opts);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Same RGB_565 decoding from a path; a missing or undecodable file yields null from
	 * BitmapFactory.
	 */
	public static Bitmap decodeBitmapFromFile(String fileName) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmap = BitmapFactory.decodeFile(fileName, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Encodes at JPEG quality 100; a null bitmap or an OutOfMemoryError during compression yields
	 * null.
	 */
	public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				bytes = baos.toByteArray();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Requests at most one running task, whose topActivity is the component in front. A null
	 * context, no service, an empty list or any exception such as a missing permission gives null.
	 */
	public static ComponentName getTopActivity(Context context) {
		if (context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				try {
					List<ActivityManager.RunningTaskInfo> runningTasks = am
							.getRunningTasks(1);
					if ((runningTasks != null) && (runningTasks.size() > 0))
						return ((ActivityManager.RunningTaskInfo) runningTasks
								.get(0)).topActivity;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Null data and a null or empty charset name are rejected. An unknown charset name falls back
	 * to the platform default charset instead of failing.
	 */
	public static byte[] getBytesWithFallback(String data, String charset) {
		if (data == null) {
			throw new IllegalArgumentException("data may not be null");
		}
		if ((charset == null) || (charset.length() == 0)) {
			throw new IllegalArgumentException(
					"charset may not be null or empty");
		}
		try {
			return data.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return data.getBytes();
		}
	}

	/**
	 * Null passes through as null; an unknown encoding becomes an unchecked IllegalStateException
	 * carrying the encoding name.
	 */
	public static byte[] getBytesOrThrow(String str, String encoding) {
		try {
			return str == null ? null : str.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw newEncodingException(encoding, e);
		}
	}

	/**
	 * Reverse of getBytesOrThrow with the same null and unknown-encoding rules.
	 */
	public static String bytesToStringOrNull(byte[] bytes, String encoding) {
		try {
			return bytes == null ? null : new String(bytes, encoding);
		} catch (UnsupportedEncodingException e) {
			throw newEncodingException(encoding, e);
		}
	}

	private static IllegalStateException newEncodingException(String encoding,
			UnsupportedEncodingException e) {
		return new IllegalStateException(encoding + ": " + e);
	}

	/**
	 * Characters outside ASCII are replaced by '?' during encoding, so the result has one byte per
	 * char.
	 */
	public static byte[] getAsciiBytes(String content) {
		if (content == null) {
			throw new IllegalArgumentException("Parameter may not be null");
		}
		try {
			return content.getBytes(Consts.ASCII.name());
		} catch (UnsupportedEncodingException e) {
			throw new Error("HttpClient requires ASCII support");
		}
	}

	/**
	 * Decodes length bytes from offset as ASCII; bytes above 0x7F become the replacement character
	 * and a range outside the array throws IndexOutOfBoundsException.
	 */
	public static String bytesToString(byte[] bytes, int offset, int length) {
		if (bytes == null) {
			throw new IllegalArgumentException("Parameter may not be null");
		}
		try {
			return new String(bytes, offset, length, Consts.ASCII.name());
		} catch (UnsupportedEncodingException e) {
			throw new Error("HttpClient requires ASCII support");
		}
	}

	/**
	 * Calls clone through reflection because Object.clone is protected and cannot be called on an
	 * Object reference directly.
	 */
	public static Object cloneObject(Object obj)
			throws CloneNotSupportedException {
		if (obj == null) {
			return null;
		}
		if (!(obj instanceof Cloneable)) {
			throw new CloneNotSupportedException();
		}

		Object result = null;
		Class klass = obj.getClass();
		Method clone = null;
		try {
			// getMethod finds only a public clone, so a Cloneable class that keeps clone protected
			// ends in NoSuchMethodError.
			clone = klass.getMethod("clone", new Class[0]);
		} catch (NoSuchMethodException ex) {
			throw new NoSuchMethodError(ex.getMessage());
		}
		try {
			result = clone.invoke(obj, (Object[]) null);
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			// A CloneNotSupportedException thrown inside clone is rethrown unwrapped; any other
			// exception from clone becomes an Error.
			if ((cause instanceof CloneNotSupportedException)) {
				throw ((CloneNotSupportedException) cause);
			}

			throw new Error("Unexpected exception", cause);
		} catch (IllegalAccessException ex) {
			throw new IllegalAccessError(ex.getMessage());
		}
		return result;
	}

	/**
	 * Reads SDK_INT reflectively; if that field is absent it parses the older String field SDK,
	 * and if both fail the default 2 is returned.
	 */
	public static int getSdkVersion() {
		int sdkVersion = 2;
		try {
			Field SDK_INT_FIELD = Build.VERSION.class.getField("SDK_INT");
			sdkVersion = SDK_INT_FIELD.getInt(null);
		} catch (Exception e) {
			try {
				Field SDK_FIELD = Build.VERSION.class.getField("SDK");
				String sVerSDKnum = (String) SDK_FIELD.get(null);
				sdkVersion = Integer.parseInt(sVerSDKnum);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sdkVersion;
	}

	/**
	 * Buffers the whole entity in memory and closes the content stream in finally even when
	 * reading fails. A null content stream gives null.
	 */
	public static byte[] readEntityBytes(HttpEntity entity) throws IOException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		InputStream instream = entity.getContent();
		if (instream == null) {
			return null;
		}
		try {
			if (entity.getContentLength() > Integer.MAX_VALUE) {
				throw new IllegalArgumentException(
						"HTTP entity too large to be buffered in memory");
			}
			int i = (int) entity.getContentLength();
			// A negative content length means unknown; the buffer then starts at 4096 bytes and
			// grows as chunks are appended.
			if (i < 0) {
				i = 4096;
			}
			ByteArrayBuffer buffer = new ByteArrayBuffer(i);
			byte[] tmp = new byte[4096];
			int l;
			while ((l = instream.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
			return buffer.toByteArray();
		} finally {
			instream.close();
		}
	}

	/**
	 * Only streaming entities with a non-null stream are closed; null or repeatable entities are
	 * left alone.
	 */
	public static void closeEntityContent(HttpEntity entity) throws IOException {
		if ((entity != null) && (entity.isStreaming())) {
			InputStream instream = entity.getContent();
			if (instream != null)
				instream.close();
		}
	}

	/**
	 * Feeds the stream through the named digest in 1024-byte chunks until read returns -1, then
	 * hands the digest to ByteEncoder.encode. The stream is read to its end but not closed here,
	 * and an unknown algorithm becomes IllegalStateException.
	 */
	private static String digestStream(InputStream ins, String alg)
			throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance(alg);
			byte[] buffer = new byte[1024];
			int read = ins.read(buffer, 0, 1024);
			while (read >= 0) {
				md.update(buffer, 0, read);
				read = ins.read(buffer, 0, 1024);
			}
			return ByteEncoder.encode(md.digest());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Security exception", e);
		}
	}

	/**
	 * The caller still owns the stream and must close it.
	 */
	public static String computeSha256(InputStream ins) throws IOException {
		return digestStream(ins, "SHA-256");
	}

	/**
	 * Maps http to port 80 with plain sockets and https to 443 with the library's default SSL
	 * socket factory.
	 */
	public static SchemeRegistry createSchemeRegistry() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
		return registry;
	}

	/**
	 * Writes the same key getProtocolVersion reads; that getter treats a missing or null value as
	 * HTTP/1.1.
	 */
	public static void setProtocolVersion(HttpParams params, ProtocolVersion version) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		params.setParameter("http.protocol.version", version);
	}

	public static ProtocolVersion getProtocolVersion(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		// A value under this key that is not a ProtocolVersion throws ClassCastException.
		Object param = params.getParameter("http.protocol.version");
		if (param == null) {
			return HttpVersion.HTTP_1_1;
		}
		return (ProtocolVersion) param;
	}

	/**
	 * Defaults to 0 when unset, which HttpClient treats as no timeout.
	 */
	public static int getConnectionTimeout(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		return params.getIntParameter("http.connection.timeout", 0);
	}

	/**
	 * Same 0 default as the connection timeout.
	 */
	public static int getSocketTimeout(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		return params.getIntParameter("http.socket.timeout", 0);
	}

	public static void setContentCharset(HttpParams params, String charset) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		params.setParameter("http.protocol.content-charset", charset);
	}

	/**
	 * Falls back to HTTP.DEF_PROTOCOL_CHARSET when unset; a non-String value throws
	 * ClassCastException.
	 */
	public static String getCredentialCharset(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		String charset = (String) params.getParameter("http.auth.credential-charset");
		if (charset == null) {
			charset = HTTP.DEF_PROTOCOL_CHARSET.name();
		}
		return charset;
	}

	public static String getProtocolCharset(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		String charset = (String) params.getParameter("http.protocol.element-charset");
		if (charset == null)
			charset = HTTP.DEF_PROTOCOL_CHARSET.name();
		return charset;
	}

	/**
	 * Defaults to false when unset.
	 */
	public static boolean isReuseAddress(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		return params.getBooleanParameter("http.socket.reuseaddr", false);
	}

	/**
	 * Defaults to true, so authentication is handled unless it is turned off.
	 */
	public static boolean isHandleAuthentication(HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		return params.getBooleanParameter("http.protocol.handle-authentication", true);
	}

	/**
	 * Unset means REPORT, so malformed input raises an error during decoding instead of being
	 * replaced; unmappable input below uses the same default.
	 */
	public static CodingErrorAction getMalformedInputAction(
			HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		Object action = params.getParameter("http.malformed.input.action");

		return action == null ? CodingErrorAction.REPORT
				: (CodingErrorAction) action;
	}

	public static CodingErrorAction getUnmappableInputAction(
			HttpParams params) {
		if (params == null) {
			throw new IllegalArgumentException(
					"HTTP parameters may not be null");
		}
		Object action = params.getParameter("http.unmappable.input.action");

		return action == null ? CodingErrorAction.REPORT
				: (CodingErrorAction) action;
	}

	/**
	 * Sent bytes are set first, then received bytes; each comes from the reflective TrafficStats
	 * call or the /proc fallback.
	 */
	public static TrafficCounter buildStatInfo(int uid) {
		TrafficCounter info = new TrafficCounter();
		info.setTxBytes(getUidTxBytes(uid));
		info.setRxBytes(getUidRxBytes(uid));
		return info;
	}

	/**
	 * On API level 8 (FROYO) and above, TrafficStats.getUidRxBytes is tried through reflection. -1
	 * is the platform's unsupported marker and is treated as 0, and only a positive count returns
	 * early. Zero or a failed call falls through to the /proc file, and a missing file gives 0.
	 */
	public static long getUidRxBytes(int uid) {
		long rx = 0L;
		if (getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			Object obj = invokeStaticByName(
					"android.net.TrafficStats", "getUidRxBytes",
					new Object[] { Integer.valueOf(uid) },
					new Class[] { Integer.TYPE });
			if ((obj == null) || (!(obj instanceof Long)))
				rx = 0L;
			else {
				rx = ((Long) obj).longValue();
			}
			if (rx == -1L)
				rx = 0L;
			if (rx > 0L) {
				return rx;
			}
		}

		// 反射取不到时读取 /proc 下的统计文件
		FileInputStream inStream = null;
		try {
			// The file holds one decimal number; trimming removes the newline before parsing, and
			// non-numeric content throws NumberFormatException to the caller.
			String filePath = "/proc/uid_stat/" + uid + "/tcp_rcv";

			File rcvFile = new File(filePath);
			if (!rcvFile.exists()) {
				return 0L;
			}
			inStream = new FileInputStream(rcvFile);
			String rxStrInfo = readStreamToString(inStream).trim();
			rx = Long.parseLong(rxStrInfo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0L;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rx;
	}

	/**
	 * Mirror of getUidRxBytes for sent bytes, using getUidTxBytes and the tcp_snd file.
	 */
	public static long getUidTxBytes(int uid) {
		long tx = 0L;
		if (getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			Object obj = invokeStaticByName(
					"android.net.TrafficStats", "getUidTxBytes",
					new Object[] { Integer.valueOf(uid) },
					new Class[] { Integer.TYPE });
			if ((obj == null) || (!(obj instanceof Long)))
				tx = 0L;
			else {
				tx = ((Long) obj).longValue();
			}
			if (tx == -1L)
				tx = 0L;
			if (tx > 0L) {
				return tx;
			}
		}

		// 反射取不到时读取 /proc 下的统计文件
		FileInputStream inStream = null;
		try {
			String filePath = "/proc/uid_stat/" + uid + "/tcp_snd";

			File sndFile = new File(filePath);
			if (!sndFile.exists()) {
				return 0L;
			}
			inStream = new FileInputStream(sndFile);
			String txStrInfo = readStreamToString(inStream).trim();
			tx = Long.parseLong(txStrInfo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0L;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tx;
	}

	/**
	 * Reads the whole stream and decodes it with the platform default charset; an IOException
	 * mid-read gives an empty string. It also closes the stream it was given, so callers must not
	 * read it again.
	 */
	private static String readStreamToString(FileInputStream inStream) {
		String str = "";
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = -1;
			while ((read = inStream.read(buffer)) != -1)
				bout.write(buffer, 0, read);
			str = bout.toString();
		} catch (IOException e) {
		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	public static URI applyHostToUri(URI uri, HttpHost host,
			boolean relativeAsAbsolute) throws URISyntaxException {
		if (uri == null) {
			throw new IllegalArgumentException("URI may not be null");
		}
		URIBuilder uribuilder = new URIBuilder(uri);
		if (host != null) {
			uribuilder.setScheme(host.getSchemeName());
			uribuilder.setHost(host.getHostName());
			uribuilder.setPort(host.getPort());
		} else {
			uribuilder.setScheme(null);
			uribuilder.setHost(null);
			uribuilder.setPort(-1);
		}
		// The flag only controls dropping the fragment; path and query are always kept.
		if (relativeAsAbsolute) {
			uribuilder.setFragment(null);
		}
		return uribuilder.build();
	}

	/**
	 * Only absolute URIs give a host; others and null give null. When getHost is null, e.g. for a
	 * host name with an underscore that URI will not parse as a server authority, host and port
	 * are recovered from the raw authority.
	 */
	public static HttpHost toHttpHost(URI uri) {
		if (uri == null) {
			return null;
		}
		if (uri.isAbsolute()) {
			int port = uri.getPort();
			String host = uri.getHost();
			if (host == null) {
				// 主机名无法解析时从 authority 中提取主机和端口
				host = uri.getAuthority();
				if (host != null) {
					// User info before '@' is dropped; an authority ending in '@' has no host and
					// so yields null.
					int at = host.indexOf('@');
					if (at >= 0) {
						if (host.length() > at + 1) {
							host = host.substring(at + 1);
						} else {
							host = null;
						}
					}
					if (host != null) {
						// Digits right after the colon become the port, e.g. "my_host:8080" gives
						// host my_host and port 8080. With no digits, or too many digits for an
						// int, the port stays at -1, and the host is cut at the colon either way.
						int colon = host.indexOf(':');
						if (colon >= 0) {
							int pos = colon + 1;
							int len = 0;
							for (int i = pos; i < host.length()
									&& Character.isDigit(host.charAt(i)); i++) {
								len++;
							}
							if (len > 0) {
								try {
									port = Integer.parseInt(host.substring(
											pos, pos + len));
								} catch (NumberFormatException ex) {
								}
							}
							host = host.substring(0, colon);
						}
					}
				}
			}
			String scheme = uri.getScheme();
			if (host != null) {
				return new HttpHost(host, port, scheme);
			}
		}
		return null;
	}

	/**
	 * Returns the same instance when there is neither fragment nor user info; otherwise a rebuilt
	 * URI without them.
	 */
	public static URI stripFragmentAndUserInfo(URI uri)
			throws URISyntaxException {
		if (uri == null) {
			throw new IllegalArgumentException("URI may not be null");
		}
		if ((uri.getFragment() == null) && (uri.getUserInfo() == null)) {
			return uri;
		}
		URIBuilder uribuilder = new URIBuilder(uri);
		return uribuilder.setFragment(null).setUserInfo(null).build();
	}

	/**
	 * Resolves a reference against a base with two special cases ahead of URI.resolve. Other
	 * references use URI.resolve, and their results pass through normalizePath.
	 */
	public static URI resolveUri(URI base, URI reference) {
		if (base == null) {
			throw new IllegalArgumentException("Base URI may nor be null");
		}
		if (reference == null) {
			throw new IllegalArgumentException(
					"Reference URI may nor be null");
		}
		String s = reference.toString();
		if (s.startsWith("?")) {
			String baseUri = base.toString();
			baseUri = baseUri
					.indexOf('?') > -1 ? baseUri.substring(0,
					baseUri.indexOf('?')) : baseUri;
			return URI.create(baseUri + reference.toString());
		}
		boolean emptyReference = s.length() == 0;
		URI resolved = null;
		if (emptyReference) {
			resolved = base.resolve(URI.create("#"));
			String resolvedString = resolved.toString();
			resolved = URI.create(resolvedString.substring(0,
					resolvedString.indexOf('#')));
		} else {
			resolved = base.resolve(reference);
		}

		return normalizePath(resolved);
	}

	/**
	 * Rebuilds the path with "." segments removed and each ".." removing the previous segment,
	 * e.g. /a/./b/../c gives /a/c. A ".." at the root is ignored.
	 */
	private static URI normalizePath(URI uri) {
		String path = uri.getPath();
		// Only paths containing "/." are rebuilt; other paths, including ones with "//", are
		// returned unchanged.
		if ((path == null) || (path.indexOf("/.") == -1)) {
			return uri;
		}
		String[] inputSegments = path.split("/");
		Stack outputSegments = new Stack();
		for (int i = 0; i < inputSegments.length; i++) {
			if ((inputSegments[i].length() == 0)
					|| (".".equals(inputSegments[i]))) {
				continue;
			}
			// Empty segments were already skipped above, so in a rebuilt path "//" collapses and a
			// trailing slash is lost: /a/b/./ gives /a/b.
			if ("..".equals(inputSegments[i])) {
				if (!outputSegments.isEmpty())
					outputSegments.pop();
			} else
				outputSegments.push(inputSegments[i]);
		}
		// If every segment cancels out, the rebuilt path is empty rather than "/".
		StringBuilder outputBuffer = new StringBuilder();
		Iterator localIterator = outputSegments.iterator();
		while (localIterator.hasNext()) {
			String inputSegment = (String) localIterator.next();
			outputBuffer.append('/').append(inputSegment);
		}
		try {
			return new URI(uri.getScheme(), uri.getAuthority(),
					outputBuffer.toString(), uri.getQuery(),
					uri.getFragment());
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Copies key, URI and name from the DeviceInfoProvider result into a new PageInfo; a null
	 * result gives null.
	 */
	@Deprecated
	public static PageInfo buildDeviceInfo(Context context) {
		DeviceInfo deviceInfo = DeviceInfoProvider
				.getDeviceInfo(context);
		if (deviceInfo != null) {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setPageKey(deviceInfo.getPageKey());
			pageInfo.setPageUri(deviceInfo.getPageUri());
			pageInfo.setPageName(deviceInfo.getPageName());
			return pageInfo;
		}
		return null;
	}

	/**
	 * Reads a text file, deletes it, and commits its content as an event under errorId. Each line
	 * is followed by "##", and an empty file commits "HaveNoInfo". Nothing is sent when the name
	 * is null or empty or the file is missing, not a regular file, or unreadable.
	 */
	public static void reportAndDeleteFile(String fileName, String errorId) {
		String fs = System.getProperty("file.separator", "/");
		if ((fileName == null) || ("".equals(fileName))) {
			return;
		}
		// A name not starting with the file separator is taken as relative to the external storage
		// root, so securityCrash becomes the root path plus "/securityCrash".
		if (!fileName.substring(0, 1).equals(fs)) {
			String rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (rootPath == null) {
				return;
			}
			fileName = rootPath + fs + fileName;
		}
		File targetFile = new File(fileName);
		StringBuilder str = new StringBuilder();
		if ((targetFile.exists()) && (targetFile.isFile())
				&& (targetFile.canRead())) {
			FileReader fileReader = null;
			BufferedReader bufferedReader = null;
			try {
				fileReader = new FileReader(targetFile);
				bufferedReader = new BufferedReader(fileReader);
				String curLine = "";
				while ((curLine = bufferedReader.readLine()) != null) {
					str.append(curLine).append("##");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Errors other than file-not-found and security failures are reported at once with
				// their text. The content read so far is still committed after deletion, so this
				// path sends two events.
				e.printStackTrace();
				StatisticsReporter.commitEvent(errorId, "Exception:"
						+ e.getMessage() + "##" + e.toString(), fileName,
						"1.0.7");
			} finally {
				if (bufferedReader != null)
					try {
						bufferedReader.close();
					} catch (IOException e) {
						bufferedReader = null;
					}
				if (fileReader != null)
					try {
						fileReader.close();
					} catch (IOException e) {
						fileReader = null;
					}
			}
			// The file is deleted even when reading failed, so each file is reported only once.
			targetFile.delete();
			String content = str.toString();
			if ((content == null) || ("".equals(content))) {
				StatisticsReporter.commitEvent(errorId, "HaveNoInfo",
						fileName, "1.0.7");
			} else
				StatisticsReporter.commitEvent(errorId, content, fileName,
						"1.0.7");
		}
	}

	/**
	 * Reports and removes the securityCrash file at the external storage root, using the same
	 * string as the event id.
	 */
	public static void reportSecurityCrash() {
		reportAndDeleteFile("securityCrash", "securityCrash");
	}

	/**
	 * Unlike isNetworkAvailable, this scans every network and returns true as soon as any one is
	 * CONNECTED.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int k = 0; k < info.length; k++) {
					if (info[k].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * getDeclaredMethod finds only methods declared on the object's runtime class, not inherited
	 * ones; setAccessible lets private ones run. A reflective failure is printed and gives null,
	 * which looks the same as a method that returns null.
	 */
	public static Object invokeNoArgMethod(Object obj, String funName) {
		Method method = null;
		try {
			method = obj.getClass().getDeclaredMethod(funName,
					new Class[0]);
			method.setAccessible(true);
			return method.invoke(obj, new Object[0]);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the class by name and delegates; a missing class is printed and gives null.
	 */
	public static Object invokeStaticByName(String className,
			String methodName, Object[] parameterValues,
			Class... parameterTypes) {
		Class classObj = null;
		try {
			classObj = Class.forName(className);
			if (classObj == null)
				return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return invokeStaticMethod(classObj, methodName, parameterValues,
				parameterTypes);
	}

	/**
	 * parameterTypes must match the declared signature exactly, e.g. Integer.TYPE for an int
	 * parameter, and Method.invoke unboxes the values. An exception thrown by the target itself
	 * arrives as InvocationTargetException and also ends in null.
	 */
	@SuppressWarnings("rawtypes")
	public static Object invokeStaticMethod(Class classObj,
			String methodName, Object[] parameterValues,
			Class... parameterTypes) {
		Object ret = null;
		Method method = null;
		try {
			method = classObj.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			ret = method.invoke(null, parameterValues);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same lookup rules as invokeStaticMethod, limited to methods declared on the instance's
	 * runtime class.
	 */
	public static Object invokeInstanceMethod(Object instance,
			String methodName, Object[] parameterValues,
			Class... parameterTypes) {
		Method method = null;
		try {
			method = instance.getClass().getDeclaredMethod(methodName,
					parameterTypes);
			method.setAccessible(true);
			return method.invoke(instance, parameterValues);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the hex from encryptAes: digit pairs become bytes, the first cipher block is the IV
	 * and the rest is ciphertext. The key comes from the password's platform-default bytes via
	 * generateAesKey. Any failure gives null, e.g. non-hex input, input shorter than one block, or
	 * a wrong password that fails the padding check.
	 */
	public static String decryptAes(String password, String encryZip) {
		String encryStr = null;
		try {
			byte[] vByteKey = password.getBytes();

			vByteKey = generateAesKey(vByteKey);

			byte[] bytes_zip = new byte[encryZip.length() / 2];
			for (int i = 0; i < bytes_zip.length; i++) {
				// Integer.valueOf in base 16 followed by byteValue keeps the low eight bits, so
				// "FF" gives -1; an odd last digit is dropped because length/2 rounds down.
				bytes_zip[i] = Integer.valueOf(
						encryZip.substring(i * 2, i * 2 + 2), 16).byteValue();
			}
			SecretKeySpec skeySpec = new SecretKeySpec(vByteKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// The first block is the IV that encryptAes put in front of the ciphertext.
			int ivLength = cipher.getBlockSize();
			IvParameterSpec iv = new IvParameterSpec(bytes_zip, 0, ivLength);
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, skeySpec, iv);

			byte[] decrypted_bytes = cipher.doFinal(bytes_zip, ivLength, bytes_zip.length - ivLength);
			// Decoded with the platform default charset, which matches encryptAes's getBytes only
			// when both sides share that default.
			encryStr = new String(decrypted_bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryStr;
	}

	/**
	 * A five-byte text gives 16 IV bytes plus one padded 16-byte block, 32 bytes or 64 hex
	 * characters. A null password or target, or any cipher failure, gives null.
	 */
	public static String encryptAes(String password, String target) {
		byte[] encrypted = null;
		try {
			byte[] vByteKey = password.getBytes();

			vByteKey = generateAesKey(vByteKey);

			byte[] input = target.getBytes();

			SecretKeySpec skeySpec = new SecretKeySpec(vByteKey, "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// Each call takes a random IV and puts it in front of the ciphertext.
			byte[] ivdata = new byte[cipher.getBlockSize()];
			// A fresh IV per call means the same text and password encrypt to different output
			// each time, and decryptAes still recovers it from the prefix.
			new SecureRandom().nextBytes(ivdata);
			IvParameterSpec iv = new IvParameterSpec(ivdata);
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, skeySpec, iv);

			byte[] body = cipher.doFinal(input);
			// copyOf makes an array of the combined length with the IV at the front and zeros
			// after it, which the arraycopy then fills with the ciphertext.
			encrypted = Arrays.copyOf(ivdata, ivdata.length + body.length);
			System.arraycopy(body, 0, encrypted, ivdata.length, body.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted != null ? bytesToHex(encrypted) : null;
	}

	/**
	 * Each byte becomes two uppercase hex digits; null gives an empty string.
	 */
	public static String bytesToHex(byte[] byteValues) {
		if (byteValues != null) {
			StringBuffer buffer = new StringBuffer(byteValues.length * 2);
			String HEX = "0123456789ABCDEF";
			for (int i = 0; i < byteValues.length; i++) {
				int val = byteValues[i];
				// Masking with 0xF after the signed shift keeps negative bytes right, e.g. -1 (val
				// >> 4 is -1, masked 15) gives "FF".
				buffer.append(HEX.charAt(val >> 4 & 0xF)).append(
						HEX.charAt(val & 0xF));
			}
			return buffer.toString();
		}
		return "";
	}

	// 由口令派生 128 位 AES 密钥：口令 SHA-256 摘要的前 16 字节
	private static byte[] generateAesKey(byte[] factor)
			throws NoSuchAlgorithmException {
		byte[] vByteKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(factor), 16);

		return vByteKey;
	}

	/**
	 * Reads only the first line of /proc/cpuinfo; any failure to open or read gives an empty
	 * string.
	 */
	public static String getCpuInfo() {
		FileReader fr = null;
		BufferedReader br = null;
		String cpuInfo = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			try {
				br = new BufferedReader(fr, 1024);
				cpuInfo = br.readLine();
				br.close();
				fr.close();
			} catch (IOException e) {
				Log.e("Could not read from file /proc/cpuinfo", e.toString());
			}
		} catch (FileNotFoundException e) {
			Log.e("BaseParameter-Could not open file /proc/cpuinfo",
					e.toString());
		}
		if (cpuInfo != null) {
			// The result is the text after the first colon, trimmed; with no colon indexOf gives
			// -1, so start is 0 and the whole line is returned.
			int start = cpuInfo.indexOf(':') + 1;
			return cpuInfo.substring(start).trim();
		}
		return "";
	}

	public boolean isErrorEnabled() {
		return false;
	}

	public boolean isWarnEnabled() {
		return false;
	}

	public boolean isInfoEnabled() {
		return false;
	}

	public boolean isDebugEnabled() {
		return false;
	}

	/**
	 * Writes under the constructor's tag only when the matching level check passes; the same holds
	 * for the info, warn and error methods below.
	 */
	public void logDebug(Object message) {
		if (isDebugEnabled())
			Log.d(this.logTag, message.toString());
	}

	public void logDebugThrowable(Object message, Throwable t) {
		if (isDebugEnabled())
			Log.d(this.logTag, message.toString(), t);
	}

	public void logInfo(Object message) {
		if (isInfoEnabled())
			Log.i(this.logTag, message.toString());
	}

	public void logWarn(Object message) {
		if (isWarnEnabled())
			Log.w(this.logTag, message.toString());
	}

	public void logError(Object message) {
		if (isErrorEnabled())
			Log.e(this.logTag, message.toString());
	}

	/**
	 * Starts the login screen for a result and applies transition 2, the slide in from the bottom.
	 */
	public static void startLoginActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
		applyTransition(activity, 2);
	}

	/**
	 * overridePendingTransition applies to the transition just requested, so applyTransition must
	 * follow startActivity directly.
	 */
	public static void startActivityWithAnim(Activity activity, Intent intent,
			int animType) {
		activity.startActivity(intent);
		applyTransition(activity, animType);
	}

	public static void startActivityForResultWithAnim(Activity activity,
			Intent intent, int animType, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		applyTransition(activity, animType);
	}

	/**
	 * Type 1 uses the push-right pair, type 2 the hiding-to-bottom animation for both sides, and
	 * any other value the push-left pair.
	 */
	public static void finishWithAnimation(Activity activity, int animType) {
		activity.finish();
		switch (animType) {
		case 1:
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 2:
			activity.overridePendingTransition(
					R.anim.anmation_hiding_tobottom,
					R.anim.anmation_hiding_tobottom);
			break;
		default:
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Draws a rank as up to five icons. Ranks 1 to 20 form four tiers of five; rank 0 or below
	 * adds nothing.
	 */
	public static void addRatingStars(Context context,
			LinearLayout rate_layout, int shopRank) {
		if (shopRank > 0) {
			int level = 4;
			int num = 5;
			if (shopRank > 20) {
				level = 4;
				num = 5;
			} else {
				// Rank 13 gives level (12/5)+1 = 3, the cap icon, and count (12%5)+1 = 3 icons;
				// rank 5 gives five red icons and rank 6 one yellow icon.
				level = (shopRank - 1) / 5 + 1;
				num = (shopRank - 1) % 5 + 1;
			}
			for (int i = 0; i < num; i++) {
				ImageView imageView = new ImageView(context);
				ViewPager.LayoutParams pagerParamas = new ViewPager.LayoutParams();
				pagerParamas.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				pagerParamas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(pagerParamas);
				switch (level) {
				case 1:
					imageView.setBackgroundResource(R.drawable.b_rate_red);
					break;
				case 2:
					imageView.setBackgroundResource(R.drawable.b_rate_yellow);
					break;
				case 3:
					imageView.setBackgroundResource(R.drawable.b_rate_cap);
					break;
				case 4:
					imageView.setBackgroundResource(R.drawable.b_rate_crown);
				}

				rate_layout.addView(imageView);
			}
		}
	}

	/**
	 * Returns the MD5 of the bytes as lowercase hex, unlike bytesToHex's uppercase. If MD5 is
	 * unavailable, the input bytes are returned as a string instead of a hash.
	 */
	public static String md5Hex(byte[] content) {
		String r = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(content);
			r = new BigInteger(1, digest).toString(16);
			// BigInteger drops leading zero digits, so the loop pads back to the full 32 hex
			// characters.
			while (r.length() < 32) {
				r = "0" + r;
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e("EncryptUtil", "md5Hex is fail", e);
			r = new String(content);
		}
		return r;
	}

	/**
	 * Hashes, in GBK, the app key, then the hex MD5 of the GBK app secret, then first and second.
	 * Only an unsupported GBK gives null.
	 */
	public static String md5HexForAutoLogin(String first, String second) {
		String appKey = AppConfig.getDecryptedKey();
		String appSecret = AppConfig.getDecryptedSecret();
		String result;
		try {
			result = md5Hex((appKey + md5Hex(appSecret.getBytes("GBK"))
					+ first + second).getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			Log.e("EncryptUtil", "md5HexForAutoLogin is fail", e);
			result = null;
		}
		return result;
	}

	/**
	 * Type 2 slides in from the bottom and keeps the outgoing activity still (0 means no exit
	 * animation); any other value, 1 included, uses the push-left pair.
	 */
	private static void applyTransition(Activity activity, int animType) {
		switch (animType) {
		case 1:
		default:
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 2:
			activity.overridePendingTransition(
					R.anim.anmation_from_bottom, 0);
		}
	}

	/**
	 * 生成统一地址信息
	 */
	public static URIBuilder buildRequestUrl(
			String data, String key, String v) {
		// Stays null if apiUrl is not a valid URI; a null data string throws NullPointerException
		// before that.
		URIBuilder builder = null;
		try {
			// Seconds since the epoch; the same string is signed and sent as t, so the signature
			// and the query carry the same value.
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String encryptedKey = CommonUtils.md5Hex(AppConfig.getDecryptedKey().getBytes());
			String encryptedData = CommonUtils.md5Hex(data.getBytes());
			String imei = null;
			String imsi = null;
			TelephonyManager tm = (TelephonyManager) TApplication.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
				imsi = tm.getSubscriberId();
			}
			// 取不到设备号时使用默认值
			if (StringUtil.isEmpty(imei))
				imei = "043114043114043";
			if (StringUtil.isEmpty(imsi)) {
				imsi = "043114043114112";
			}
			StringBuilder sb = new StringBuilder();
			// The signature input joins eight fields in this fixed order: secret, MD5 of the app
			// key, api name, version, imei, imsi, MD5 of data, timestamp. Changing the order or
			// any field changes the sign.
			String[] strs = new String[] { AppConfig.getDecryptedSecret(), encryptedKey, key,
					v, imei, imsi, encryptedData, timestamp };
			for (String str : strs) {
				sb.append(str);
				sb.append("&");
			}

			// Removes the trailing '&' the loop left after the last field.
			sb.deleteCharAt(sb.length() - 1);

			// The sign is the lowercase MD5 hex of the joined string; the secret itself is never a
			// query parameter.
			String sign = CommonUtils.md5Hex(sb.toString()
					.getBytes());
			builder = new URIBuilder(AppConfig.apiUrl);
			// deviceId repeats the imei value, including the fallback when the device gave none.
			builder.addParameter("data", data).addParameter("api", key).addParameter("v", v)
					.addParameter("t", timestamp).addParameter("imei", imei).addParameter("imsi", imsi)
					.addParameter("appKey", AppConfig.getDecryptedKey()).addParameter("sign", sign)
					.addParameter("deviceId", imei);
		} catch (URISyntaxException e) {
			Log.e("UrlGenerate", e + "");
		}
		return builder;
	}

	/**
	 * True only when the JSON has a "success" field whose string value is exactly "success"; a
	 * boolean true reads back as "true" and fails. Invalid JSON or a null response gives false.
	 */
	public static boolean isSuccessResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("success")) {
				String status = object.getString("success");
				if ((status != null) && (status.length() > 0)
						&& (status.equals("success"))) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies code and msg onto target and returns that same target; its other fields are left as
	 * they were.
	 */
	public static BaseResult copyFields(
			SourceInfo source, BaseResult target) {
		target.code = source.code;
		target.msg = source.msg;

		return target;
	}

	public static void logErrorMessage(String tag, String msg) {
		Log.e(tag, msg);
	}
	
	public static void logErrorWithThrowable(String tag,String message,Throwable throwable){
		Log.e(tag, message, throwable);
	}
	
	/**
	 * 空方法
	 */
	public static void logSilently(String tag, String msg) {
	}

	/**
	 * Checked with instanceof in this order, so a subclass of a listed fragment gets that
	 * fragment's name. Other pages get their simple class name appended, and a null page reaches
	 * the else branch and throws NullPointerException.
	 */
	public static String getPageName(Object page) {
		String pageName = "unknow";
		if (page instanceof FreeTryFragment) {
			pageName = "Mianfei";
		} else if(page instanceof HalfPriceFragment){
			pageName = "Halfprice";
		}else if(page instanceof TomorrowFragment){
			pageName = "Prevue";
		}else if(page instanceof FreePostageFragment){
			pageName = "Tenyuan";
		}else if(page instanceof MyTejiaFragment){
			pageName = "MY";
		}else {
			pageName = "unknow page: "+page.getClass().getSimpleName();
		}
		return pageName;
	}
}
