/*
 * Holds one product half's views plus its bound product, filled by setupItemView and bindItem and
 * read by bindPrice and ItemClickListener.
 */
package com.taobao.tejia.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tejia.model.TrialItem;

public final class ViewHolder {
    ImageView picture;
    TextView priceView;
    TrialItem product;
    TextView titleView;
    TextView originalPriceView;
    TextView soldView;

    public ViewHolder(ProductListAdapter adapter) {
    }
}
