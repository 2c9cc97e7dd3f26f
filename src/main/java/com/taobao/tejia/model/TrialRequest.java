/*
 * One of the user's trial requests: the parsed item detail plus the request's status message.
 */
package com.taobao.tejia.model;

/**
 *试用申请
 */
public final class TrialRequest {
	
	public TrialItemDetail tryAuction;
	public String statusMsg;
	
}
