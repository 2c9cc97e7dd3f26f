package com.taobao.android.tejia;

import java.text.NumberFormat;
import java.util.regex.Pattern;

/**
 * 关于字符串的工具类
 * 
 */
public final class StringUtil {

	/**
	 * <p>
	 * Checks if a String is whitespace, empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * StringUtil.isBlank(null) = true
	 * StringUtil.isBlank(&quot;&quot;) = true
	 * StringUtil.isBlank(&quot; &quot;) = true
	 * StringUtil.isBlank(&quot;bob&quot;) = false
	 * StringUtil.isBlank(&quot;  bob  &quot;) = false
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	public static boolean isBlank(CharSequence str) {
		int strLen = length(str);
		if (strLen == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			// Any single non-whitespace character makes the string non-blank.
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks to see if the specified string is null or empty.
	 * 
	 * @param value
	 *            The string to check
	 * @return True if the string is null or empty; false otherwise.
	 */
	public static boolean isEmpty(String value) {
		// Whitespace-only strings are not empty here; use isBlank for those.
		return value == null || "".equals(value);
	}

	public static boolean isEqual(String str, String targetStr) {
		// Blank strings never count as equal, so two nulls or two identical spaces give false.
		return !isBlank(targetStr) && !isBlank(str) && str.equals(targetStr);
	}

	/**
	 * <p>
	 * Checks if a String is not empty (""), not null and not whitespace only.
	 * </p>
	 * 
	 * <pre>
	 * StringUtil.isNotBlank(null) = false
	 * StringUtil.isNotBlank(&quot;&quot;) = false
	 * StringUtil.isNotBlank(&quot; &quot;) = false
	 * StringUtil.isNotBlank(&quot;bob&quot;) = true
	 * StringUtil.isNotBlank(&quot;  bob  &quot;) = true
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is not empty and not null and
	 *         not whitespace
	 */
	public static boolean isNotBlank(CharSequence str) {
		return !StringUtil.isBlank(str);
	}

	public static boolean isEmptyOrNull(String value) {
		// The text "null", in any case, also counts as empty.
		return isEmpty(value) || "null".equalsIgnoreCase(value);
	}

	public static int length(CharSequence cs) {
		return cs == null ? 0 : cs.length();
	}

	/**
	 * Returns null only for null input; a blank string becomes "".
	 */
	public static String trimOrNull(String messageValue) {
		if (messageValue == null) {
			return null;
		}
		return messageValue.trim();
	}

	private static Pattern digit = Pattern.compile("[0-9]*");

	private static NumberFormat numberFormat = NumberFormat.getInstance();
	static {
		// Always formats exactly two fraction digits, e.g. 3 becomes "3.00" (grouping follows the
		// locale).
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
	}

}
