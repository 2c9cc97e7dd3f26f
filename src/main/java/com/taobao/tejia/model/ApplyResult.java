package com.taobao.tejia.model;

import com.taobao.android.model.BaseResult;

public final class ApplyResult extends BaseResult {

	/**
	 * TrialManager fills these from the response body's "code" and "msg".
	 */
	public int code2;
	public String msg2;
	
	public String remindMsg;
}
