/*
 * Trial application form showing the item title from the intent. It shows either an address mode,
 * with the address area and apply button, or only an add-address button. Addresses are loaded from
 * onResume until one has been chosen. A picker result under request 18514 is displayed through
 * showAddress, and request 43117 re-runs onResume. Back is logged and closes the screen with an
 * animation.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.model.DeliveryAddress;

public class TrialItemApplyActivity extends BaseActivity {
	DeliveryAddress selectedAddress;

	/**
	 * Builds two text lines from the non-empty fields, joined by two spaces: name and mobile, then
	 * province, city, area and detail. Example: fullName "N", mobile "M" gives "N  M". Province
	 * "P", city "C", empty area and detail "D" give "P  C  D". With only a mobile, the line starts
	 * with the two-space separator.
	 */
	final void showAddress(DeliveryAddress deliveryAddress) {
		StringBuilder addressName = new StringBuilder();
		if (!StringUtil.isEmpty(deliveryAddress.fullName)) {
			addressName.append(deliveryAddress.fullName);
		}
		if (!StringUtil.isEmpty(deliveryAddress.mobile)) {
			addressName.append("  ").append(deliveryAddress.mobile);
		}
		((TextView) findViewById(R.id.trial_item_apply_username))
				.setText(addressName.toString());

		StringBuilder address = new StringBuilder();
		if (!StringUtil.isEmpty(deliveryAddress.province)) {
			address.append(deliveryAddress.province);
		}
		if (!StringUtil.isEmpty(deliveryAddress.city)) {
			address.append("  ").append(deliveryAddress.city);
		}
		if (!StringUtil.isEmpty(deliveryAddress.area)) {
			address.append("  ").append(deliveryAddress.area);
		}
		if (!StringUtil.isEmpty(deliveryAddress.addressDetail)) {
			address.append("  ").append(deliveryAddress.addressDetail);
		}
		((TextView) findViewById(R.id.trial_item_apply_address))
				.setText(address.toString());

		// Once this is set, onResume stops starting address loads.
		selectedAddress = deliveryAddress;

		// Switches to address mode, the opposite of showAddAddressButton.
		findViewById(R.id.trial_item_apply_address_area).setVisibility(View.VISIBLE);
		findViewById(R.id.trial_item_apply_button).setVisibility(View.VISIBLE);
		findViewById(R.id.trial_item_apply_address_add_button).setVisibility(View.GONE);
	}

	// 没有收货地址时只显示添加地址按钮
	static void showAddAddressButton(TrialItemApplyActivity activity) {
		activity.findViewById(R.id.trial_item_apply_button).setVisibility(View.GONE);
		activity.findViewById(R.id.trial_item_apply_address_area).setVisibility(View.GONE);
		activity.findViewById(R.id.trial_item_apply_address_add_button).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; cancelled or failed results leave the screen
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 18514) {
				showAddress((DeliveryAddress) data
						.getSerializableExtra("DELIVERY_ADDRESS_SELECTED"));
			}
			if(requestCode == 43117){
				// Calls onResume directly, which reloads addresses only while selectedAddress is
				// still null.
				onResume();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trial_item_apply);

		ViewUtil.setHeader(this, R.string.trial_item_apply_header_title,
				new TrialItemApplyCloseListener(this), null);

		((TextView) findViewById(R.id.trial_item_apply_item_title))
				.setText(getIntent().getStringExtra("TRIAL_ITEM_TITLE"));
		// The apply button stays hidden until showAddress reveals it.
		findViewById(R.id.trial_item_apply_button).setVisibility(View.GONE);
		
		findViewById(R.id.trial_item_apply_button).setOnClickListener(
				new TrialItemApplyConfirmListener(this));
		findViewById(R.id.trial_item_apply_address_area).setOnClickListener(
				new TrialItemApplyAddressListener(this));
		findViewById(R.id.trial_item_apply_address_add_button).setOnClickListener(
				new TrialItemApplyAddAddressListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first for every key, including back.
		boolean handled = super.onKeyDown(keyCode, event);

		// Back is consumed: it is logged, then the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StatLogger.logEvent(EventType.Button, "clickback");
		    CommonUtils.finishWithAnimation(this, 1);
		    return true;
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After an address is chosen, later resumes keep it instead of loading again.
		if (selectedAddress == null) {
			new TrialItemApplyLoadAddressTask(this, (byte) 0).execute();
		}
	}
}
