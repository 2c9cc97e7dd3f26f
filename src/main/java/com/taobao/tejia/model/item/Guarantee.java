/*
 * Holds the icon string read from one guarantees entry by Seller.
 */
package com.taobao.tejia.model.item;

public final class Guarantee {
	public String icon;
}
