package com.taobao.statistic.dispatch;

/**
 * Plain holder for a page's name, key and uri; all three start empty and the setters accept any
 * value, including null.
 */
public class PageInfo {
	/**
	 * 页面名称
	 */
	private String pageName = "";
	/**
	 * pageKey，外面传进来的page唯一标识
	 */
	private String pageKey = "";
	/**
	 * uri
	 */
	private String pageUri = "";

	/**
	 * 设置页面名称
	 * @param pageName 页面名称
	 */
	public final void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * 设置页面key
	 * @param pageKey 页面key
	 */
	public final void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

	/**
	 * 设置页面uri
	 * @param pageUri 页面uri
	 */
	public final void setPageUri(String pageUri) {
		this.pageUri = pageUri;
	}

	/**
	 * 获取页面名称
	 * @return 页面名称
	 */
	public final String getPageName() {
		return pageName;
	}

	/**
	 * 获取pagekey
	 * @return pagekey
	 */
	public final String getPageKey() {
		return pageKey;
	}

	/**
	 * 获取pageuri
	 * @return pageuri
	 */
	public final String getPageUri() {
		return pageUri;
	}
}
