/*
 * An abstract popup that shows categories in a grid of three per row below an anchor view.
 * Subclasses supply loadItems and onItemSelected. show() builds a fresh PopupWindow on each call
 * and sizes it from the screen and the setOffset values. It then either starts LoadCategoryTask
 * and shows the popup, or renders the cached items at once. renderItems rebuilds the grid,
 * restores the selection by id and shows the popup with a slide-down. hide slides the table up and
 * hands the end of that animation to DismissAnimationListener.
 */
package com.taobao.tejia.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.image.ImageManager;
import com.taobao.tejia.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryPicker {
    protected static final String TAG = CategoryPicker.class.getSimpleName();

    protected Activity activity;
    PopupWindow popupWindow;
    LinearLayout dialogView;
    LinearLayout tableLayout;
    private LinearLayout footerLayout;

    private View anchorView;

    /**
     * Kept across shows and written directly by ItemClickListener. renderItems matches it by id
     * against fresh items and defaults to the first item when nothing is selected.
     */
    Category selectedItem;

    LinearLayout selectedView;

    /**
     * Cached between shows; show() reloads only when it is empty or older than cacheDuration.
     */
    protected List<Category> items = new ArrayList<Category>();

    /**
     * Set each time renderItems runs, including renders of cached items, so the cache window
     * restarts on every render.
     */
    private long lastLoadTime;

    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, four hours.
     */
    private long cacheDuration = 4 * 60 * 60 * 1000;

    /**
     * Set by setOffset, which always zeroes offsetX and rightMargin.
     */
    private int offsetX;
    private int offsetY;
    private int rightMargin;
    private int bottomMargin;

    /**
     * Zero means not read yet; show() fills them once from the default display and keeps them.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * 当分类被选择
     * 
     * @param itemName
     * @param itemId
     */
    public abstract void onItemSelected(String itemName, String itemId);

    public void onShow() {

    }

    public void onDismiss() {

    }

    public abstract List<Category> loadItems();

    /**
     * showIcon must match how renderItems set up the cell, with both icon URLs present. It swaps
     * the plain icon for the pressed one; otherwise only the text color changes.
     */
    static void highlightItem(LinearLayout categoryItem, boolean showIcon) {
        if (showIcon) {
            categoryItem.findViewById(R.id.category_picker_dialog_table_item_icon).setVisibility(
                    View.GONE);
            categoryItem.findViewById(R.id.category_picker_dialog_table_item_icon_press)
                    .setVisibility(View.VISIBLE);
        }
        ((TextView) categoryItem.findViewById(R.id.category_picker_dialog_table_item_name))
                .setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * Reverses highlightItem under the same showIcon rule.
     */
    static void unhighlightItem(LinearLayout categoryItem, boolean showIcon) {
        if (showIcon) {
            categoryItem.findViewById(R.id.category_picker_dialog_table_item_icon).setVisibility(
                    View.VISIBLE);
            categoryItem.findViewById(R.id.category_picker_dialog_table_item_icon_press)
                    .setVisibility(View.GONE);
        }
        ((TextView) categoryItem.findViewById(R.id.category_picker_dialog_table_item_name))
                .setTextColor(Color.parseColor("#FFFFFFFF"));
    }

    // 显示加载中状态
    final void showLoading() {
        // The loading view is looked up in the table, while the bar and tips are looked up in the
        // whole dialog.
        tableLayout.findViewById(R.id.category_picker_dialog_loading).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.category_picker_dialog_loading_bar).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.category_picker_dialog_loading_tips))
                .setText(R.string.loading);
    }

    // 显示加载失败提示
    final void showLoadFailed() {
        dialogView.findViewById(R.id.category_picker_dialog_loading_bar).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.category_picker_dialog_loading_tips))
                .setText("加载失败，请重试");
    }

    final void renderItems() {
        lastLoadTime = System.currentTimeMillis();
        dialogView.findViewById(R.id.category_picker_dialog_loading_bar).setVisibility(View.INVISIBLE);
        tableLayout.findViewById(R.id.category_picker_dialog_loading_tips).setVisibility(View.GONE);

        LinearLayout templateRow = (LinearLayout) dialogView
                .findViewById(R.id.category_picker_dialog_table_row);
        // templateRow was found before clearing so that its layout params can be copied onto every
        // new row. With no items, row stays the template row, and the filler loop below adds its
        // cells there.
        this.tableLayout.removeAllViews();
        LinearLayout row = templateRow;
        for (int i = 0; i < items.size(); i++) {
            // Starts a new row every three items; for example, 7 items start rows at 0, 3 and 6,
            // leaving one cell in the last row.
            if (i % 3 == 0) {
                row = new LinearLayout(templateRow.getContext());
                row.setLayoutParams(templateRow.getLayoutParams());
                tableLayout.addView(row);
            }
            final Category item = items.get(i);
            LinearLayout itemLayout = (LinearLayout) View.inflate(activity,
                    R.layout.category_picker_dialog_item, null);
            TextView tvName = ((TextView) itemLayout
                    .findViewById(R.id.category_picker_dialog_table_item_name));
            tvName.setText(item.getName());

            // Padding grows by one text size per character beyond two. Padding 10, text size 30
            // and a four-character name give 10 + 2 * 30 = 70; a one-character name lowers it.
            if (item.getName() != null) {// 根据名称的长度调节左padding
                float leftPadding = itemLayout.getPaddingLeft();
                float newLeftPadding = leftPadding
                        + (item.getName().length() - 2) * tvName.getTextSize();
                itemLayout.setPadding((int) newLeftPadding, itemLayout.getPaddingTop(),
                        itemLayout.getPaddingRight(), itemLayout.getPaddingBottom());
            }

            // Icons show only when both URLs exist; otherwise both image views are hidden and the
            // cell holds text alone.
            if (item.getIconUrl()!=null && item.getIconPressUrl()!=null) {
                ImageManager.getInstance(activity.toString()).loadImage(
                        item.getIconUrl(),
                        (ImageView) itemLayout
                                .findViewById(R.id.category_picker_dialog_table_item_icon), null, false, false);
                ImageManager.getInstance(activity.toString()).loadImage(
                        item.getIconPressUrl(),
                        (ImageView) itemLayout
                                .findViewById(R.id.category_picker_dialog_table_item_icon_press), null, false, false);

            } else {
                itemLayout.findViewById(R.id.category_picker_dialog_table_item_icon).setVisibility(
                        View.GONE);
                itemLayout.findViewById(R.id.category_picker_dialog_table_item_icon_press)
                        .setVisibility(View.GONE);
            }

            itemLayout.setOnClickListener(new ItemClickListener(this, item, itemLayout));

            itemLayout.setOnTouchListener(new TouchToggleListener(this, itemLayout, item));
            // On a render with no selection yet, the first item becomes selected.
            if (selectedItem == null || selectedView == null) {
                selectedItem = item;
                selectedView = itemLayout;
            }
            // Replacing selectedItem with this object keeps it pointing at the fresh data. Only
            // the matching cell is highlighted, since the grid was rebuilt from scratch.
            if (selectedItem.getId().equals(item.getId())) {
                selectedItem = item;
                selectedView = itemLayout;
                // highlight
                highlightItem(itemLayout,
                        item.getIconUrl() != null && item.getIconPressUrl()!=null);
            }

            LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // Equal weights give each of the three cells a third of the row.
            layparams.weight = 1;
            row.addView(itemLayout, layparams);
        }

        // 列自动填充
        for (int j = row.getChildCount(); j < 3; j++) {
            LinearLayout tmpItem = (LinearLayout) View.inflate(activity,
                    R.layout.category_picker_dialog_item, null);
            LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            layparams.weight = 1;
            // INVISIBLE keeps the filler's share of the row; GONE would let the real cells in a
            // short last row stretch wider than the others.
            tmpItem.setVisibility(View.INVISIBLE);
            row.addView(tmpItem, layparams);
        }
        // Showing is the last step, after the grid is complete.
        showPopup();
    }

    private void showPopup() {
        // There is nothing to show before show() has built the views.
        if (this.tableLayout != null) {
            onShow();
            this.popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX,
                    offsetY);
            // Slides the table from one full height above into place over 500 ms; X stays at
            // offsetX throughout.
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, this.offsetX,
                    Animation.ABSOLUTE, this.offsetX, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);
            this.tableLayout.startAnimation(animation);
        }
    }

    /**
     * Only tableTop and tableBottom are used, and offsetX and rightMargin become 0. Call it before
     * show(), which sizes the popup from these values. Returns this for chaining.
     */
    public final CategoryPicker setOffset(int tableLeft, int tableTop, int tableRight,
            int tableBottom) {
        this.offsetX = 0;
        this.offsetY = tableTop;
        this.rightMargin = 0;
        this.bottomMargin = tableBottom;
        return this;
    }

    public final CategoryPicker show(Activity activity, View anchor) {
        this.activity = activity;
        this.anchorView = anchor;

        // Each call builds a new dialog and PopupWindow and replaces these fields.
        this.dialogView = (LinearLayout) View.inflate(this.activity,
                R.layout.category_picker_dialog, null);
        this.tableLayout = (LinearLayout) this.dialogView
                .findViewById(R.id.category_picker_dialog_table);
        this.footerLayout = (LinearLayout) this.dialogView
                .findViewById(R.id.category_picker_dialog_footer);
        // 200 of 255 leaves the background partly see-through.
        this.dialogView.getBackground().setAlpha(200);

        this.footerLayout.setOnClickListener(new DismissListener(this));
        this.popupWindow = new PopupWindow(this.dialogView);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(false);

        if (screenWidth == 0) {
            screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        }
        if (screenHeight == 0) {
            screenHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        // Width is the full screen width, since both horizontal offsets are 0. For height, a
        // screen of 1280 with top 100 and bottom 80 gives 1100.
        this.popupWindow.setWidth(screenWidth - this.offsetX - this.rightMargin);
        this.popupWindow.setHeight(screenHeight - this.offsetY - this.bottomMargin);

        // 如果之前没有加载过数据或数据已过期
        if (items == null
                || items.size() == 0
                || (System.currentTimeMillis() - this.lastLoadTime >= this.cacheDuration)) {
            // On first use lastLoadTime is 0, so the age is far above four hours. The popup is
            // shown right after the task starts, before the items arrive.
            LoadCategoryTask task = new LoadCategoryTask(this);
            task.execute();
            showPopup();
        } else {// 已经加载过数据直接展示弹窗
            // With a fresh cache it renders straight away, which also shows the popup.
            renderItems();
        }
        return this;
    }

    public final void hide() {
        // Before show() there is no table to animate, so any popup closes at once.
        if (this.tableLayout == null) {
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
        } else {
            // Reverse of the show animation: slides up one full height over 500 ms, and
            // DismissAnimationListener receives its end.
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, this.offsetX,
                    Animation.ABSOLUTE, this.offsetX, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            animation.setDuration(500);
            animation.setAnimationListener(new DismissAnimationListener(this));
            this.tableLayout.startAnimation(animation);
        }
    }

    public final boolean isShowing() {
        // False before the first show().
        return this.popupWindow == null ? false : this.popupWindow.isShowing();
    }

    public final void dismiss() {
        // onDismiss fires only when this call actually closes a showing popup.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.onDismiss();
        }
    }

    /**
     * Null until a selection is made or the first render with items.
     */
    public final Category getCategory() {
        return this.selectedItem;
    }

}
