package com.taobao.image.pool;

/**
 * Holds an image request together with its token.
 */
public final class ImageTarget {
	/**
	 * Plain public holder; the fields are null and 0 until a caller sets them.
	 */
	public ImageRequest image ;
	public int token ;
}
