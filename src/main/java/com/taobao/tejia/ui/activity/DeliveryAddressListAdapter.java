/*
 * List adapter for delivery addresses that builds each row from one address. A row gets a name
 * line of full name and mobile, an address line of province, city, area and detail, a click
 * listener that returns the address, and a selected marker. A row view the list passes back is
 * reused instead of inflating a new one.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.DeliveryAddress;

import java.util.ArrayList;

final class DeliveryAddressListAdapter extends ArrayAdapter<DeliveryAddress> 
{
	final DeliveryAddressActivity activity;
	
	public DeliveryAddressListAdapter(DeliveryAddressActivity activity, Context context, int resource) {
		super(context, R.layout.delivery_address_item, 0);
		this.activity = activity;
		new ArrayList<DeliveryAddress>();
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView == null)
		{
			view = View.inflate(activity, R.layout.delivery_address_item, null);
		}
		else
		{
			view = convertView;
		}
		DeliveryAddress item = super.getItem(position);
		
		// Empty parts are skipped and each later part gets a two-space prefix, so an empty name
		// with mobile M yields "  M".
		StringBuilder name = new StringBuilder();
		if (!StringUtil.isEmpty(item.fullName))
		{
			name.append(item.fullName);
		}
		if (!StringUtil.isEmpty(item.mobile)) {
			name.append("  ").append(item.mobile);
		}
		
		((TextView)view.findViewById(R.id.delivery_address_username)).setText(name.toString());
		
		StringBuilder address = new StringBuilder();
		if (!StringUtil.isEmpty(item.province))
		{
			address.append(item.province);
		}
		if (!StringUtil.isEmpty(item.city)) {
			address.append("  ").append(item.city);
		}
		if (!StringUtil.isEmpty(item.area)) {
			address.append("  ").append(item.area);
		}
		if (!StringUtil.isEmpty(item.addressDetail)) {
			address.append("  ").append(item.addressDetail);
		}
		
		((TextView)view.findViewById(R.id.delivery_address_value)).setText(address.toString());
		// A new listener is attached on every bind, so a reused row returns the address it now
		// shows.
		view.setOnClickListener(new DeliveryAddressItemClickListener(this, item));
		// The marker goes to the address whose deliverId equals the activity's defaultAddressId;
		// when that id is 0, addresses whose status is "1" are marked instead.
		if (activity.defaultAddressId != 0L && activity.defaultAddressId == item.deliverId)
		{
			view.findViewById(R.id.delivery_address_selected).setVisibility(View.VISIBLE);
		}
		else if (activity.defaultAddressId == 0 && "1".equals(item.status))
		{
			view.findViewById(R.id.delivery_address_selected).setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.delivery_address_selected).setVisibility(View.GONE);
		}
		
		return view;
	}
}
