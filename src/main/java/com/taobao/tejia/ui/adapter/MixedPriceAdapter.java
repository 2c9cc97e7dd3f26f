/*
 * Product list that formats each price by rank and always labels the item as starting soon on a
 * green background.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.text.MessageFormat;
import java.util.List;

public final class MixedPriceAdapter extends ProductListAdapter {
    public MixedPriceAdapter(Context context, int resource, List<TrialDetail> items) {
        // Begins with the base class's empty list; rows come from setItems or addItems.
        super(context, 0, null);
    }

    public final void bindPrice(ViewHolder vh, TrialItem product) {
        String priceFormat;
        int postageIndex;
        // Rank 1 uses the postage format with the discount only; any other rank uses the discount
        // format with discount and score.
        if (1 == product.rank) {
            priceFormat = MessageFormat.format(this.postagePriceFormat, new Object[]{Double.valueOf(product.discount)});
            postageIndex = indexOfPostage(priceFormat);
            SpannableString span = new SpannableString(priceFormat);
            // The span covers index 1 up to the first 包, or / when there is none; if neither
            // occurs the end is -1 and setSpan throws.
            span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(17.0f)), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.priceView.setText(span);
        } else {
            priceFormat = MessageFormat.format(this.discountPriceFormat, new Object[]{Double.valueOf(product.discount), Double.valueOf(product.score)});
            postageIndex = indexOfPostage(priceFormat);
            SpannableString span2 = new SpannableString(priceFormat);
            span2.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(17.0f)), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new StyleSpan(Typeface.BOLD), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.priceView.setText(span2);
        }
        // bindItem calls bindPrice last, so this text and the green background replace the sold or
        // stock text and colour that bindItem chose.
        vh.soldView.setText(R.string.forecast_start_soon);
        vh.priceView.setBackgroundResource(R.drawable.price_green_bg);
    }
}
