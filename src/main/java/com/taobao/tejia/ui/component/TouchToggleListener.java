/*
 * Gives touch feedback on one category row of a CategoryPicker. A press or a move highlights this
 * row and unhighlights the currently selected row, and a cancelled gesture reverses that. The flag
 * passed to the highlight helpers is true only when the category has both an id and a name.
 */
package com.taobao.tejia.ui.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class TouchToggleListener implements View.OnTouchListener {
    private CategoryPicker owner;
    /**
     * 分类item view
     */
    private LinearLayout layout;
    /**
     * 分类item
     */
    private Category category;

    TouchToggleListener(CategoryPicker owner, LinearLayout layout, Category category) {
        this.owner = owner;
        this.layout = layout;
        this.category = category;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
            // The picker's selectedView and selectedItem must already be set, since selectedItem
            // is dereferenced here.
            CategoryPicker.highlightItem(layout,
                    category.getId() != null && category.getName() != null);
            // 恢复上一次选择的
            CategoryPicker.unhighlightItem(owner.selectedView,
                    owner.selectedItem.getId() != null && owner.selectedItem.getName() != null);
        }
        event.getAction();
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            CategoryPicker.highlightItem(layout,
                    category.getId() != null && category.getName() != null);
            CategoryPicker.unhighlightItem(owner.selectedView,
                    owner.selectedItem.getId() != null && owner.selectedItem.getName() != null);
        }
        if (MotionEvent.ACTION_CANCEL == event.getAction()) {// 取消
            CategoryPicker.unhighlightItem(layout,
                    category.getId() != null && category.getName() != null);
            CategoryPicker.highlightItem(owner.selectedView,
                    owner.selectedItem.getId() != null && owner.selectedItem.getName() != null);
        }
        // Returning false leaves the event unconsumed, so the row's other handlers, such as a
        // click listener, still receive it; ACTION_UP makes no change here.
        return false;
    }
}
