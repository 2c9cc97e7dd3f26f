/*
 * Carries the native library's load result as two flags, loaded and fallback, read by
 * EngineContext.loadSoLibrary; both start false.
 */
package com.taobao.statistic.dispatch;

public final class SoStatus
{
	private boolean loaded = false;
	private boolean fallback = false;

	public final boolean getLoaded()
	{
		return loaded;
	}

	public final void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}
	
	public final boolean getFallback()
	{
		return fallback;
	}

	public final void setFallback(boolean fallback)
	{
		this.fallback = fallback;
	}
}
