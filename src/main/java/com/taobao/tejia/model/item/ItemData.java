/*
 * Builds one item's detail model from a single JSON response. ItemInfo and Seller each parse their
 * own sections of the same object. The optional props array then becomes a list of named
 * properties, where each value prefers its valueAlias and falls back to name.
 */
package com.taobao.tejia.model.item;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemData extends JsonModel {
	public ItemInfo info;
	public Seller seller;
	public List<Prop> props;

	@Override public final void parseJson(JSONObject json) throws JSONException {
		info = new ItemInfo();
		info.parseJson(json);
		seller = new Seller();
		seller.parseJson(json);
		// After a successful parse, props is non-null, and it is empty when the props array is
		// absent.
		props = new ArrayList<Prop>();
		final JSONArray jsonProps = json.optJSONArray("props");
		if (null != jsonProps) {
			for (int i = 0; i < jsonProps.length(); i++) {
				final JSONObject jsonProp = jsonProps.getJSONObject(i);
				final JSONArray values = jsonProp.optJSONArray("values");
				// A prop without a values array is skipped entirely, so its propName is never
				// read.
				if (null != values) {
					final List<String> p = new ArrayList<String>();
					for (int j = 0; j < values.length(); j++) {
						final JSONObject value = values.getJSONObject(j);
						String valueAlias = value.optString("valueAlias");
						// The name key is required only when valueAlias is absent or empty;
						// otherwise getString would throw.
						if (StringUtil.isEmpty(valueAlias))
							p.add(value.getString("name"));
						else
							p.add(valueAlias);
					}
					final Prop prop = new Prop();
					prop.name = jsonProp.getString("propName");
					prop.values = p;
					props.add(prop);
				}
			}
		}
	}
}
