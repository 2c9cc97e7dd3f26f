/*
 * Carries the verdict of CrashHandler.buildCrashResult: crashed false marks an SDK-internal
 * failure, and info is set only for app crashes.
 */
package com.taobao.statistic.module.crash;

import com.taobao.statistic.CrashInfo;

final class CrashResult {
	CrashInfo info = null;
	boolean crashed = false;

	public void setInfo(CrashInfo info) {
		this.info = info;
	}

	public boolean isCrashed() {
		return crashed;
	}

	public void setCrashed(boolean crashed) {
		this.crashed = crashed;
	}
}
