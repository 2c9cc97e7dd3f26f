/*
 * One seller rating score with its title, filled by Seller's parser.
 */
package com.taobao.tejia.model.item;

public final class Rating {
	public String title;
	public float score;
}
