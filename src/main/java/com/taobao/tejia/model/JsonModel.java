/*
 * Base for responses that fill their own fields from a JSONObject through parseJson, which may
 * throw JSONException.
 */
package com.taobao.tejia.model;

import com.taobao.android.net.SourceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel extends SourceInfo {

	public abstract void parseJson(JSONObject object) throws JSONException;

}
