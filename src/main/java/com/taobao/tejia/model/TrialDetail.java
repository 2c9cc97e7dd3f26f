package com.taobao.tejia.model;

import java.util.List;

public final class TrialDetail {

	public TrialItem item;

	public TrialItem rightItem;
	public List<com.taobao.tejia.model.SkuProperty> banners;

	public Boolean isHeader = false;
	
	public boolean isBanner = false;
	
	public boolean isNoItemsRow = false;
	
	public String headerTitle;

	public TrialDetail() {
		
	}

	/**
	 * Only this constructor sets isHeader to true. The no-argument one leaves it false.
	 */
	public TrialDetail(String headerTitle) {
		super();
		this.headerTitle = headerTitle;
		this.isHeader = true;
	}
	
}
