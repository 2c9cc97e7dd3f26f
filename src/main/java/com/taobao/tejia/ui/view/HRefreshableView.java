/*
 * A LinearLayout that adds nothing beyond the two standard constructors, one for code and one for
 * layout inflation.
 */
package com.taobao.tejia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HRefreshableView extends LinearLayout {
    private static final String TAG = HRefreshableView.class.getSimpleName();

    public HRefreshableView(Context context) {
        super(context);
    }

    public HRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
