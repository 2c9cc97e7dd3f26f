/*
 * Holds an activity's text, url, ticker and title strings, all starting null.
 */
package com.taobao.tejia.model;

public final class ActivityInfo {

	public String text;
	public String url;
	public String ticker;
	public String title;
	
}
