package com.taobao.tejia.model;

import java.util.List;

public final class TrialDetail {

	public TrialItem item;

	public TrialItem previewItem;
	public List<com.taobao.tejia.model.SkuProperty> options;

	public Boolean flag = false;
	
	public boolean visible = false;
	
	public boolean locked = false;
	
	public String key;

	public TrialDetail() {
		
	}

	/**
	 * Only this constructor sets flag to true. The no-argument one leaves it false.
	 */
	public TrialDetail(String key) {
		super();
		this.key = key;
		this.flag = true;
	}
	
}
