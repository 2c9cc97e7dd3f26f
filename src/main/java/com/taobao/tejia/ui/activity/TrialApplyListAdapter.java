/*
 * Adapter that shows two trial requests per row, from TrialApplyItem pairs. For each half it loads
 * the auction picture through the image manager, keyed by the activity's string form. It then
 * fills status, price, free-count and title text and attaches a listener that opens that item's
 * detail. A half with no request or no auction is hidden.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.image.ImageManager;
import com.taobao.tejia.R;

final class TrialApplyListAdapter<T> extends ArrayAdapter<TrialApplyItem>
{
	final TrialMyApplyListActivity activity;
	
	public TrialApplyListAdapter(TrialMyApplyListActivity activity, Context context, int resource)
	{
		super(context, R.layout.trial_apply_success_list_row);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		if (convertView == null)
		{
			row = View.inflate(activity, R.layout.trial_my_apply_list_row, null);
		}
		else
		{
			row = convertView;
		}
		TrialApplyItem item = super.getItem(position);
		
		View goodsInfoLeft = row.findViewById(R.id.trail_my_apply_list_left);

		if (item.leftItem != null && item.leftItem.tryAuction != null)
		{
			// The price line prefixes currentPrice with a value label and yuan sign; the count
			// line wraps totalNum in a free-copies phrase.
			ImageManager.getInstance(activity.toString()).loadImage(item.leftItem.tryAuction.picUrl, (ImageView)goodsInfoLeft.findViewById(R.id.trial_item_pic), null, false, false);
			((TextView) goodsInfoLeft.findViewById(R.id.trial_item_status)).setText(item.leftItem.statusMsg);
			((TextView) goodsInfoLeft.findViewById(R.id.trial_item_price)).setText("价值：￥" + item.leftItem.tryAuction.currentPrice);
			((TextView) goodsInfoLeft.findViewById(R.id.trial_item_count)).setText("免费"+item.leftItem.tryAuction.totalNum+"份");
			((TextView) goodsInfoLeft.findViewById(R.id.trial_item_title)).setText(item.leftItem.tryAuction.title);
			// The listener is replaced on each bind, so a recycled half opens the item it now
			// shows.
			goodsInfoLeft.setOnClickListener(new TrialApplyLeftItemClickListener(this, item));
			goodsInfoLeft.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the empty half's space, so a lone left item, as in
			// the last row of an odd count, stays in its column.
			goodsInfoLeft.setVisibility(View.INVISIBLE);
		}
		
		View goodsInfoRight = row.findViewById(R.id.trail_my_apply_list_right);

		if (item.rightItem != null && item.rightItem.tryAuction != null)
		{
			ImageManager.getInstance(activity.toString()).loadImage(item.rightItem.tryAuction.picUrl, (ImageView)goodsInfoRight.findViewById(R.id.trial_item_pic), null, false, false);
			((TextView) goodsInfoRight.findViewById(R.id.trial_item_status)).setText(item.rightItem.statusMsg);
			((TextView) goodsInfoRight.findViewById(R.id.trial_item_price)).setText("价值：￥" + item.rightItem.tryAuction.currentPrice);
			((TextView) goodsInfoRight.findViewById(R.id.trial_item_count)).setText("免费"+item.rightItem.tryAuction.totalNum+"份");
			((TextView) goodsInfoRight.findViewById(R.id.trial_item_title)).setText(item.rightItem.tryAuction.title);
			// Same replacement on each bind as the left half.
			goodsInfoRight.setOnClickListener(new TrialApplyRightItemClickListener(this, item));
			goodsInfoRight.setVisibility(View.VISIBLE);
		}
		else
		{
			// The right half is the one left empty when a row holds an odd final item.
			goodsInfoRight.setVisibility(View.INVISIBLE);
		}

		return row;
	}
}
