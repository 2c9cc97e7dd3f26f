/*
 * Shows product pairs split into titled groups. bindPrice picks the price text from markers in
 * shopUrl, then lets enabled and remark override the sold text and background colour. getView
 * rebinds a recycled row only when its tag marks it as an item row and builds headers afresh.
 * Header and product entries both get view type 0 from the base class unless flagged as banner or
 * placeholder, which is why the row kind is tracked by tag.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.text.MessageFormat;
import java.util.List;

/**
 * Rows whose isHeader is true are group headers showing headerTitle. All other rows are product
 * pairs. isHeader must not be null because it is unboxed.
 */
public final class GroupListAdapter extends ProductListAdapter {
    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2; -1 has top byte 0xFF, so it
     * is accepted as the key for the row-kind tag.
     */
    private int tagKey = -1;

    public GroupListAdapter(Context context, int resource, List<TrialDetail> items) {
        super(context, 0, null);
    }

    public final void bindPrice(ViewHolder vh, TrialItem product) {
        boolean soldOut = false;
        String shopUrl = product.shopUrl;
        if (StringUtil.isNotBlank(shopUrl)) {
            String priceStr = "";
            if (shopUrl.indexOf("包邮") != -1) {
                priceStr = MessageFormat.format(this.postagePriceFormat, new Object[]{Double.valueOf(product.discount)});
            }
            // Checked after 包邮, so a shopUrl containing both markers gets the discount format.
            if (shopUrl.indexOf("折") != -1) {
                priceStr = MessageFormat.format(this.discountPriceFormat, new Object[]{Double.valueOf(product.discount), Double.valueOf(product.score)});
            }
            // With neither marker the price view is left untouched and keeps whatever text it had.
            if (StringUtil.isNotBlank(priceStr)) {
                int postageIndex = indexOfPostage(priceStr);
                SpannableString span = new SpannableString(priceStr);
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(17.0f)), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 1, postageIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.priceView.setText(span);
                vh.priceView.setBackgroundResource(R.drawable.price_red_bg);
                // A null enabled counts as buyable; only an explicit false greys the price and
                // marks it sold out.
                Boolean canBuy = product.enabled;
                if (canBuy != null && !canBuy.booleanValue()) {
                    soldOut = true;
                }
                if (soldOut) {
                    vh.priceView.setBackgroundResource(R.drawable.price_gray_bg);
                    vh.soldView.setText("已抢光");
                }
            }
        }
        // The remark checks run last and override the colour set above; a remark containing both
        // 抢光 and 即将开始 ends green.
        String remark = product.remark;
        if (remark != null && remark.indexOf("抢光") != -1) {
            vh.soldView.setText(remark);
            vh.priceView.setBackgroundResource(R.drawable.price_gray_bg);
        }
        if (remark != null && remark.indexOf("即将开始") != -1) {
            vh.soldView.setText(remark);
            vh.priceView.setBackgroundResource(R.drawable.price_green_bg);
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        boolean createNew = false;
        TrialDetail item = getItemAt(position);
        View reuse = convertView;
        if (convertView == null) {
            createNew = true;
        } else {
            String flag = (String) convertView.getTag(this.tagKey);
            // A recycled row is rebound in place only when it was an item row and the new entry is
            // not a header.
            if (StringUtil.isNotBlank(flag) && flag.equals("ITEM_VIEW") && !item.isHeader.booleanValue()) {
                itemView = convertView;
                reuse = null;
                itemView.setVisibility(View.VISIBLE);
                bindItem(itemView, item.item, R.id.left_view_id);
                bindItem(itemView, item.rightItem, R.id.right_view_id);
            } else {
                // Clearing reuse makes the base class inflate a fresh two-item layout rather than
                // receive a header view it cannot bind.
                reuse = null;
                createNew = true;
            }
        }
        if (createNew) {
            if (item.isHeader.booleanValue()) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.notify_item_view, null);
                ((TextView) itemView.findViewById(R.id.categry_tip_text)).setText(item.headerTitle);
                // Header rows are tagged GROUP_VIEW, so the check above never rebinds them and a
                // new one is inflated on each call.
                itemView.setTag(this.tagKey, "GROUP_VIEW");
                itemView.setClickable(false);
            } else {
                itemView = super.getView(position, reuse, parent);
                itemView.setTag(this.tagKey, "ITEM_VIEW");
                itemView.setClickable(true);
            }
        }
        return itemView;
    }

    public final boolean isEnabled(int position) {
        TrialDetail item = getItemAt(position);
        // Headers return false so the list treats them as not clickable; a null entry falls
        // through to the base rule.
        if (item == null || !item.isHeader.booleanValue()) {
            return super.isEnabled(position);
        }
        return false;
    }
}
