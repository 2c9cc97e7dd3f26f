package com.taobao.tejia.model;

/**
 * Plain public-field holder. Every field starts null until assigned.
 */
public final class ActivityInfo {

	public String name;
	public String tip;
	public String content;
	public String link;
	
}
