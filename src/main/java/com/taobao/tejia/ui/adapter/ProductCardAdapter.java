/*
 * Binds trial items into card views for the product list. For each card, bindItem formats the
 * discount and score with discountPriceFormat and shrinks part of that text with a 10 dp size
 * span. It then sets the title, current price, free count and picture. A null item hides its card,
 * and bindPrice is overridden to do nothing.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.text.MessageFormat;
import java.util.List;

public final class ProductCardAdapter extends ProductListAdapter {

	public ProductCardAdapter(Context context,int resource ,List<TrialDetail> items) {
		// The superclass always receives 0 and null, whatever resource and items are given.
		super(context,0,null);
		context4 = context;
		// The image manager instance is looked up by the context's toString value.
		imageLoader2 = ImageManager.getInstance(context4.toString());
	}
	private Context context4;
	private String priceFormat;
	private String freeCountFormat;	
	private ImageManager imageLoader2;
	
	@Override
	protected final void bindItem(View rowView, TrialItem item, int viewId) {
		// Each card view is kept in the tag under its view id key. A null item hides the card but
		// keeps its space, since INVISIBLE is used rather than GONE.
		View itemView = (View) rowView.getTag(viewId);
		if (item == null) {
			itemView.setVisibility(View.INVISIBLE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		String outPriceString = MessageFormat.format(discountPriceFormat,
				Double.valueOf(item.discount), Double.valueOf(item.score));
		// indexOfPostage gives the end of the small-text range. Characters from index 1 up to, but
		// not including, that index get the 10 dp size, and index 0 keeps the normal size. For
		// example, a result of 5 shrinks characters 1 to 4.
		int postageFlag = indexOfPostage(outPriceString);

		SpannableString styleString = new SpannableString(outPriceString);
		styleString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(10.0F)), 1, postageFlag,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.priceView.setText(styleString);
		viewHolder.priceView.setVisibility(View.INVISIBLE);
		viewHolder.titleView.setText(item.title);
		
		// Both format strings are read from resources again on every bind, overwriting the fields.
		priceFormat = context4.getString(R.string.item_value);
		freeCountFormat = context4.getString(R.string.free_count);
		// currentPrice fills the item_value format, and totalNum fills the free_count format.
		viewHolder.originalPriceView.setText(MessageFormat.format(priceFormat,
				Double.valueOf(item.currentPrice)));
		viewHolder.soldView.setText(MessageFormat.format(freeCountFormat,
				Integer.valueOf(item.totalNum)));
		
		// The holder keeps the bound item, so the card can later tell which product it shows.
		viewHolder.product = item;
		// The picture is loaded from picUrl with the display's thumbnail suffix into the holder's
		// picture view.
		imageLoader2.loadImage(item.picUrl, viewHolder.picture,
				DisplayUtil.getThumbnailSuffix(), false, true);
	}
	
	@Override
	public final void bindPrice(ViewHolder viewHolder,TrialItem item) {
	}
}
