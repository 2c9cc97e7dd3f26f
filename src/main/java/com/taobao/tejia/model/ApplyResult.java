/*
 * Carries the status code, message and remind message that TrialManager reads from application
 * responses.
 */
package com.taobao.tejia.model;

import com.taobao.android.model.BaseResult;

public final class ApplyResult extends BaseResult {

	public int statusCode;
	public String statusMsg;
	
	public String remindMsg;
}
