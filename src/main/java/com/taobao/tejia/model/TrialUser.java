/*
 * Nick and picture of one user, filled by getApplySuccessUsers.
 */
package com.taobao.tejia.model;

/**
 *已经试用成功的用户 
 */
public final class TrialUser {

	public String nick;
	public String pic;
	
}
