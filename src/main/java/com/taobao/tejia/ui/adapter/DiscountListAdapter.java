/*
 * Product list whose price line shows the discount and score through discountPriceFormat;
 * ProductListAdapter does the row layout and calls bindPrice last for each product half.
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

public final class DiscountListAdapter extends ProductListAdapter {
    /**
     * Starts with an empty list created by the base class; rows arrive through setItems or
     * addItems.
     */
    public DiscountListAdapter(Context context, int resource, List<TrialDetail> items) {
        super(context, 0, null);
    }

    public final void bindPrice(ViewHolder vh, TrialItem product) {
        // MessageFormat renders a Double in a plain {0} placeholder with grouping and up to three
        // decimals, so 1234.5 shows as 1,234.5 in an English locale.
        String text = MessageFormat.format(this.discountPriceFormat, new Object[]{Double.valueOf(product.discount), Double.valueOf(product.score)});
        int postageIndex = indexOfPostage(text);
        SpannableString span = new SpannableString(text);
        // Enlarges and bolds from index 1 up to the marker. The formatted text must contain 包 or /
        // after index 1, or setSpan throws.
        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(17.0f)), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.priceView.setText(span);
    }
}
