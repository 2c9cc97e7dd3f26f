/*
 * Holds a category's catId, name, iconUrl and iconPressUrl as plain strings.
 */
package com.taobao.tejia.model;

public final class PromoInfo {

	public String iconUrl;
	public String catId;
	public String name;
	public String iconPressUrl;
	
}
