/*
 * One named item property with its display values, filled by ItemData.
 */
package com.taobao.tejia.model.item;

import java.util.List;

public final class Prop {
	public String name;
	public List<String> values;
}
