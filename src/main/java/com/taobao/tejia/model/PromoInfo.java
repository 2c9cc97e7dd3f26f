package com.taobao.tejia.model;

/**
 * Plain public-field holder. Every field starts null until assigned.
 */
public final class PromoInfo {

	public String description;
	public String url;
	public String title;
	public String extra;
	
}
