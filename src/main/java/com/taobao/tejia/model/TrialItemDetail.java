package com.taobao.tejia.model;

import java.io.Serializable;

/**
 * 试用品详情, filled by TrialManager from a tryItem or tryAuction object.
 */
public final class TrialItemDetail implements Serializable {

	public long tryItemId;
	public long itemId;
	public String title;
	public String picUrl;
	public String currentPrice;
	//试用总数量
	public int totalNum;
	//申请人数
	public int requestNum;
	public int status;
	public String statusMsg;
	public int acceptNum;

}
