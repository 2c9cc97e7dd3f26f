package com.taobao.tejia.model;

/**
 * Plain banner link and picture URL holder. Both fields start null.
 */
public final class SkuProperty {

	public String link;
	public String picUrl;

}
