/*
 * Lists delivery addresses in a ListView. onCreate sets the header with a back listener and pads
 * the list top by 5 dp. It then adds a footer holding the add-address button, attaches the adapter
 * and a loading-state view, and reads the default address id from the intent. Back is logged and
 * finishes the screen. Each resume starts a new LoginCheckTask2 while a user is signed in.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.ui.component.LoadingStateView;

public class DeliveryAddressActivity extends BaseActivity {
    /**
     * Id of the default address, read from DELIVERY_ADDRESS_ID_DEFAULT. It is 0 when the intent
     * has no such extra.
     */
    long defaultAddressId;
    ListView addressList;
    LoadingStateView addressHelper;
    DeliveryAddressListAdapter adapter;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address);
        ViewUtil.setHeader(this, R.string.delivery_address_header_title,
                new DeliveryAddressBackListener(this), null);

        addressList = (ListView) findViewById(R.id.delivery_address_list_view);
        // 5 dp is converted to pixels for the screen density, so the gap stays the same physical
        // size.
        addressList.setPadding(0, DisplayUtil.dpToPx(5.0F), 0, 0);

        // The footer is inflated without a parent and added before setAdapter, because ListView
        // before API 19 only accepts footers added before an adapter is set.
        footerView = getLayoutInflater().inflate(R.layout.delivery_address_button, null);
        footerView.findViewById(R.id.delivery_address_button_add).setOnClickListener(
                new DeliveryAddressAddListener(this));

        addressList.addFooterView(footerView);
        adapter = new DeliveryAddressListAdapter(this, this, R.layout.delivery_address_item);
        addressList.setAdapter(adapter);
        addressHelper = new DeliveryAddressTitleView(this, this);

        defaultAddressId = getIntent().getLongExtra("DELIVERY_ADDRESS_ID_DEFAULT", 0L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass sees the key first. Back is then logged and the screen finishes, and
        // back returns true; other keys return the superclass result.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatLogger.logEvent(EventType.Button, "clickback");
            CommonUtils.finishWithAnimation(this, 1);
        }
        
        return keyCode == KeyEvent.KEYCODE_BACK || handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TejiaApplication.getCurrentUser() != null) {
            // This runs only when a user is signed in, and a new task object is created on every
            // resume.
            new LoginCheckTask2(this).execute();
        }
    }
}
