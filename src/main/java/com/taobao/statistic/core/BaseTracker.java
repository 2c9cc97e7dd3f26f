/*
 * Base tracker with an empty reset hook that subclasses may override.
 */
package com.taobao.statistic.core;

public class BaseTracker {
	public void reset() {

	}
}
