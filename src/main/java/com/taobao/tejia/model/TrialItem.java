/*
 * Serializable record of one trial item; fetchItemList sets only tryItemId, picUrl, totalNum,
 * currentPrice and title, so the other fields keep Java defaults after that call.
 */
package com.taobao.tejia.model;

import java.io.Serializable;

/**
 * 试用装品
 */
public final class TrialItem implements Serializable {

	public long tryItemId;
	public long itemId;
	public String name;
	//商品名称
	public String title;
	//主图url
	public String picUrl;
	public double score;
	public boolean isNew;
	public String category;
	
	/**
	 * A boxed Boolean, so it starts null rather than false.
	 */
	public Boolean enabled;
	//店铺名称
	public String shopName;

	//试用品开始时间
	public long startTime;
	//试用品结束时间
	public long endTime;
	public int keepDays;
	//试用品价格
	public double currentPrice;
	public double discount;
	public String remark;
	//品牌
	public String brand;

	public int sales;

	//申请试用的总人数
	public int applyCount;
	public String shopUrl;
	//试用总数量
	public int totalNum;
	//1 = 包邮 price format
	public int rank;
	
}
