/*
 * Product list whose price line shows only the discount through postagePriceFormat, emphasising
 * the number between index 1 and the postage marker.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.text.MessageFormat;
import java.util.List;

public final class PostageListAdapter extends ProductListAdapter {
    public PostageListAdapter(Context context, int resource, List<TrialDetail> items) {
        // Begins empty; rows come through setItems or addItems.
        super(context, 0, null);
    }

    public final void bindPrice(ViewHolder vh, TrialItem product) {
        String text = MessageFormat.format(this.postagePriceFormat, new Object[]{Double.valueOf(product.discount)});
        int postageIndex = indexOfPostage(text);
        SpannableString span = new SpannableString(text);
        // For a text such as ¥12.5包邮 the marker is at 5, so characters 1 to 4, 12.5, become 17dp
        // bold; without 包 or / the end is -1 and setSpan throws.
        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(17.0f)), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.priceView.setText(span);
    }
}
