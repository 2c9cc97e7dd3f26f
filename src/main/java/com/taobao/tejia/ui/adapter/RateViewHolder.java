/*
 * Holds the content, nick and date text views of one rate row.
 */
package com.taobao.tejia.ui.adapter;

import android.widget.TextView;

final class RateViewHolder {
	TextView contentText;
	TextView nickText;
	TextView dateText;

	RateViewHolder(RateAdapter adapter) {}
}
