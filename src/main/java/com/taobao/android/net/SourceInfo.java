/*
 * Parsed response: BaseResult code and msg plus the raw ret strings, the first of them, and the
 * data object.
 */
package com.taobao.android.net;

import com.taobao.android.model.BaseResult;

import java.util.List;

import org.json.JSONObject;

public class SourceInfo extends BaseResult
{
    public String firstRet;
    public List<String> retList;
    public JSONObject dataJson;
}
