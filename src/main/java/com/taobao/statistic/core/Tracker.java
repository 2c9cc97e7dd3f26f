/*
 * Base tracker that keeps the engine context given at construction; subclasses reach the shared
 * session, config, storage and upload services through it.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.dispatch.EngineContext;

public class Tracker extends BaseTracker {
	protected EngineContext context = null;

	/**
	 * 构造函数
	 * 
	 * @param engineContext
	 *            运行环境
	 */
	public Tracker(EngineContext engineContext) {
		context = engineContext;
	}
}
