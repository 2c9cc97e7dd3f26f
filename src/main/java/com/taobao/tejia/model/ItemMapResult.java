/*
 * Response holder pairing a Long-keyed map of trial items with a total count.
 */
package com.taobao.tejia.model;

import com.taobao.android.net.SourceInfo;

import java.util.HashMap;

public final class ItemMapResult extends SourceInfo {

	public HashMap<Long, TrialItem> itemMap;
	public int total;
	
}
