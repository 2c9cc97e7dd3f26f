package com.taobao.tejia.model;

/**
 * Plain name and value holder. Both fields start null.
 */
public final class SkuProperty {

	public String name;
	public String value;

}
