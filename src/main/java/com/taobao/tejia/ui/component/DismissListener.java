/*
 * Closes its picker with hide(), so the table slides up first when it exists.
 */
package com.taobao.tejia.ui.component;

import android.view.View;

final class DismissListener implements View.OnClickListener {
    private CategoryPicker picker;

    DismissListener(CategoryPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        this.picker.hide();
    }
}
