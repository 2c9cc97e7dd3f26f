package android.taobao.datalogic;

import android.taobao.apirequest.ApiResult;

import java.io.Serializable;

/** One page of a list: its items, the list's total number of items and the API's answer code. */
public class PageDataObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public ItemDataObject[] data;
	public int totalnum;
	public int dealedTime;
	public boolean isCached;
	public transient ApiResult result;
	public String errorCode;
	public String errStr;

	public boolean isSuccess() {
		return "SUCCESS".equalsIgnoreCase(errorCode);
	}
}
