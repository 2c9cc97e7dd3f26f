package com.taobao.tejia.ui.component;

import android.view.View;
import android.widget.LinearLayout;

final class ItemClickListener implements View.OnClickListener {
    private CategoryPicker picker;
    private Category item;
    private LinearLayout itemView;

    ItemClickListener(CategoryPicker picker, Category item, LinearLayout itemView) {
        this.picker = picker;
        this.item = item;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        // The selection is stored before the callback, so onItemSelected can read getCategory,
        // and the next renderItems highlights this item by id.
        this.picker.selectedItem = this.item;
        this.picker.selectedView = this.itemView;
        this.picker.onItemSelected(this.item.getName(), this.item.getId());
        // dismiss
        this.picker.hide();
    }
}
