/*
 * Feeds feedback rows to a ListView. The adapter owns its own list, which only grows through
 * addRates. getView inflates rate_content_element rows and keeps their three text views in a
 * RateViewHolder stored in the row's tag, so recycled rows skip the lookups. Item ids are simply
 * the row positions.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.tejia.R;
import com.taobao.tejia.model.Feedback;

import java.util.ArrayList;
import java.util.List;

public final class RateAdapter extends BaseAdapter {
	
	private Context context;
	private List<Feedback> rates;
	private LayoutInflater inflater;
	public int pageIndex;

	/**
	 * 构造器
	 * @param context 上下文
	 */
	public RateAdapter(Context context, List<Feedback> rates) {
		this.context = context;
		// The adapter starts empty whatever list is passed in, and rows are added only through
		// addRates.
		this.rates = new ArrayList<Feedback>();
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * 通知数据发生变化
	 * @param rates
	 */
	public final void addRates(List<Feedback> rates){
		// A null list adds nothing but still calls notifyDataSetChanged. Repeated entries are
		// appended again, not merged.
		if(rates != null){
			this.rates.addAll(rates);
		}
		notifyDataSetChanged();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return rates.size();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		// Like ArrayList.get, this throws IndexOutOfBoundsException for positions outside 0 to
		// getCount() minus 1.
		return rates.get(position);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Positions stay stable as ids, because the list is only ever appended to and never
		// reordered or trimmed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated, without a parent, only when none is offered for reuse. A reused row
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.rate_content_element, null);
			RateViewHolder holder = new RateViewHolder(this);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			holder.nickText = (TextView) convertView.findViewById(R.id.user_nick);
			holder.dateText = (TextView) convertView.findViewById(R.id.rate_date);
			convertView.setTag(holder);
		}
		
		RateViewHolder holder = (RateViewHolder) convertView.getTag();
		Feedback rate = rates.get(position);
		// Rate type 2 shows appendedFeedback; every other type shows feedback.
		if(rate.rateType == 2){
			holder.contentText.setText(rate.appendedFeedback);
		}else{
			holder.contentText.setText(rate.feedback);
		}
		holder.dateText.setText(rate.feedbackDate);
		holder.nickText.setText(rate.userNick);
		return convertView;
	}
}
