/*
 * Empty subclass of BaseActivity that adds no behaviour of its own.
 */
package com.taobao.tejia.ui.activity;

import com.taobao.android.ui.activity.BaseActivity;

public class TejiaBaseActivity extends BaseActivity{
	
}
