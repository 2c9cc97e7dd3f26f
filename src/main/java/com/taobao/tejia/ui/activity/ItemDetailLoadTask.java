/*
 * Loads an item's details off the main thread and fills the ItemDetailActivity's views with them.
 * doInBackground fetches ItemData for one id through ItemManager. onPostExecute then sets the
 * price, seller, guarantee and rating rows, the picture banner and the parameter and rating tabs.
 * It ends by choosing the bottom button's state: remind-me, buy now or sold out. The listeners it
 * creates hold this task to reach the activity. A failed load shows an error view whose click
 * either retries with a fresh task or opens the item's web page.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.tejia.AssetBitmapCache;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.ui.view.LoadingImageView;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.item.Guarantee;
import com.taobao.tejia.model.item.ItemData;
import com.taobao.tejia.model.item.Rating;
import com.taobao.tejia.ui.component.BannerSlider;
import com.taobao.tejia.ui.mytejia.PromoListFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

final class ItemDetailLoadTask extends AsyncTask<String, Void, ItemData> {
    /**
     * Package-visible so the listeners built in the constructor can reach the activity.
     */
    final ItemDetailActivity activity;

    private View.OnClickListener retryListener;

    private View.OnClickListener openItemPageListener;

    private View.OnClickListener imageClickListener;

    /**
     * The listeners are created before activity is assigned. They only read loader.activity later,
     * when clicked.
     */
    ItemDetailLoadTask(ItemDetailActivity activity) {
        this.retryListener = new RetryLoadListener(this);
        this.openItemPageListener = new BuyClickListener(this);
        this.imageClickListener = new ImageRetryListener(this);
        this.activity = activity;
    }

    /**
     * Fills the {0} placeholder of the string resource with arg. For example, a price pattern
     * given 59.0 formats that float into the text.
     */
    private String formatString(int resId, Object arg) {
        return MessageFormat.format(activity.getString(resId),
                new Object[] { arg });
    }

    /**
     * Greys out the buy button and passes action 4 with no listener to the countdown controller.
     */
    private void showSoldOut() {
        activity.buyButton.setText("不可购买");
        activity.buyButton.setBackgroundResource(R.drawable.sold_out);
        activity.countdownController.setNotifyAction(4, null);
    }

    /**
     * params[0] is the item id. RetryLoadListener passes the activity item's tryItemId.
     */
    @Override
    protected final ItemData doInBackground(String[] params) {
        return ItemManager.getInstance().getItemDetail(params[0]);
    }

    @Override
    protected final void onPostExecute(ItemData itemData) {
        super.onPostExecute(itemData);
        // The activity may have been destroyed while the request ran, so nothing is touched in
        // that case.
        if (activity.destroyed) {
            return;
        }
        // Code 0 means success. Code -96 and every other code go to the error views at the end of
        // this method.
        if (itemData.code == 0) {
            activity.progressHelper.showContent();
            this.activity.itemNameView.setText(itemData.info.title);
            // When sourcePage is 1, the prices and the inJhs flag come from the activity's item
            // and overwrite the server values.
            if (this.activity.sourcePage == 1) {
                itemData.info.inJhs = true;
                itemData.info.activityPrice = (float)this.activity.item.discount;
                itemData.info.originalPrice = (float)this.activity.item.currentPrice;
            }
            if (itemData.info.inJhs) {
                this.activity.priceView.setText(formatString(R.string.price, Float.valueOf(itemData.info.activityPrice)));
                SpannableString originalPrice = new SpannableString(formatString(R.string.original_price, Float.valueOf(itemData.info.originalPrice)));
                // The strike starts at index 1, so the first character stays unstruck.
                if (originalPrice.length() > 0)
                    originalPrice.setSpan(new StrikethroughSpan(), 1, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.activity.originalPriceView.setVisibility(View.VISIBLE);
                this.activity.originalPriceView.setText(originalPrice);
                // The ratio is passed through CommonUtils.roundTo with 2, then multiplied by 10.
                // For example, 59 over 99 gives about 0.596; if that becomes 0.60, the text shows
                // 6.0.
                double discount = CommonUtils.roundTo(itemData.info.activityPrice / itemData.info.originalPrice, 2) * 10.0D;
                this.activity.discountView.setText(formatString(R.string.discount_native, Double.valueOf(discount)));
            } else {
                this.activity.originalPriceView.setVisibility(View.GONE);
                this.activity.dividerView.setVisibility(View.GONE);
                this.activity.priceView.setText(formatString(R.string.price, Float.valueOf(itemData.info.originalPrice)));
            }
            this.activity.soldCountView.setText(formatString(R.string.totalSoldQuantity, Integer.valueOf(itemData.info.totalSoldQuantity)));
            this.activity.sellerView.setText(itemData.seller.nick);

            this.activity.wangwangIcon
                .setOnClickListener(
                    new WangwangClickListener(this, itemData));
            this.activity.goodRateView.setText(itemData.seller.goodRatePercentage);
            this.activity.locationView.setText(formatString(R.string.location, itemData.info.location));
            this.activity.guaranteeContainer.removeAllViews();
            int count = 0;
            // INVISIBLE rather than GONE keeps the label's space in the layout when there are no
            // guarantees.
            boolean hasGuarantees = itemData.seller.guarantees.size() > 0;

            this.activity.guaranteeDesView.setVisibility(hasGuarantees ? View.VISIBLE : View.INVISIBLE);
            for (Guarantee guarantee : itemData.seller.guarantees) {
                // count is raised before the test, so the fourth guarantee breaks the loop and at
                // most three icons are added.
                count ++;
                if (count > 3) {
                    break;
                }
                ImageView imageView = new ImageView(this.activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The width follows the icon while the height is fixed at 14dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(14F));
                layoutParams.rightMargin = DisplayUtil.dpToPx(2F);
                imageView.setAdjustViewBounds(true);
                this.activity.imageManager.loadImage(guarantee.icon, imageView, -1, -1, null, false, false);
                this.activity.guaranteeContainer.addView(imageView, layoutParams);
            }

            // Both containers are emptied first, so running the task again does not duplicate
            // rows.
            this.activity.evaluateContainer.removeAllViews();
            for (Rating rating : itemData.seller.ratings) {
                TextView textView = new TextView(this.activity);
                textView.setTextAppearance(this.activity, R.style.item_native_shop_des_2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DisplayUtil.dpToPx(10F);
                textView.setLayoutParams(layoutParams);
                // The title and the score are joined with no separator.
                textView.setText(rating.title + rating.score);
                this.activity.evaluateContainer.addView(textView);
            }

            List<View> list = new ArrayList<View>();

            // Each picture view carries its URL as its tag and uses the shared ImageRetryListener,
            // which reloads it from that tag.
            for (String url : itemData.info.picsPath) {
                LoadingImageView picView = new LoadingImageView(this.activity);
                this.activity.imageManager.loadImage(url, picView, DisplayUtil.getPicSuffixAlt());
                list.add(picView);
                picView.setTag(url);
                picView.setOnClickListener(imageClickListener);
            }

            // The slider is built on the pics container and is not kept in a field.
            new BannerSlider(this.activity.findViewById(R.id.pics), list, itemData.info.inJhs);
            this.activity.paramsFragment.setProps(itemData.props);
            // The destroyed flag is checked again before switching fragments.
            if (!this.activity.destroyed) {
                this.activity.fragmentSwitcher.show(R.id.item_param);
            }

            this.activity.rateTab.setText(formatString(R.string.item_rate, itemData.info.evaluateCount));
            // Sellers of type "B" get the b2c icon sized 12 by 9 dp and a PromoListFragment in the
            // rating tab, and the good-rate views are hidden. Other sellers get a bitmap chosen by
            // credit level.
            if ("B".equals(itemData.seller.type)) {
                this.activity.levelIcon.setImageResource(R.drawable.type_b2c);
                ViewGroup.LayoutParams layoutParams = this.activity.levelIcon.getLayoutParams();
                layoutParams.height = DisplayUtil.dpToPx(9F);
                layoutParams.width = DisplayUtil.dpToPx(12F);
                this.activity.levelIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.activity.levelIcon.setAdjustViewBounds(true);
                this.activity.levelIcon.setLayoutParams(layoutParams);
                this.activity.fragmentSwitcher.setFragment(R.id.item_rate, new PromoListFragment("B", -100, String.valueOf(itemData.info.itemNumId), this.activity.scrollView, this.activity.tabView, this.activity.titleView));
                this.activity.goodRateView.setVisibility(View.GONE);
                this.activity.goodRateDesView.setVisibility(View.GONE);
            } else {
                this.activity.levelIcon.setImageBitmap(AssetBitmapCache.getRateBitmap("seller", itemData.seller.creditLevel));
            }

            // An item that has not started, reached from source page 1, gets the remind-me button.
            // Its selected state and text come from whether NotifiedItemDAO already caches the
            // item id. The early return skips the buy and sold-out setup.
            if (this.activity.sourcePage == 1 && itemData.info.waitForStart) {
                boolean reminded = NotifiedItemDAO.getInstance().isCachedByItemId(String.valueOf(itemData.info.itemNumId));
                this.activity.buyButton.setBackgroundResource(R.drawable.selector_remind_me);
                this.activity.countdownController.setNotifyAction(1, this.activity.favoriteClickListener);
                if (reminded) {
                    this.activity.buyButton.setText("取消提醒");
                } else {
                    this.activity.buyButton.setText("开抢提醒");
                }
                this.activity.buyButton.setSelected(reminded);
                this.activity.buyButton.setOnClickListener(this.activity.favoriteClickListener);
                this.activity.bottomBar.setSelected(reminded);
                return;
            }

            // Buy now is offered only when itemStatus equals this exact literal and the item is
            // neither waiting nor sold out. Every other case shows the sold-out state.
            if (itemData.info.itemStatus.equals("正常")) {
                if (!itemData.info.waitForStart && !itemData.info.soldOut) {
                    // The ItemData is tagged on both the button and the bottom bar for
                    // cartClickListener to read.
                    this.activity.buyButton.setTag(itemData);
                    this.activity.bottomBar.setTag(itemData);
                    this.activity.buyButton.setOnClickListener(this.activity.cartClickListener);
                    this.activity.buyButton.setBackgroundResource(R.drawable.selector_buy_now);
                    this.activity.buyButton.setText("立即购买");
                    this.activity.countdownController.setNotifyAction(3, this.activity.cartClickListener);
                    return;
                }

                showSoldOut();
                return;
            }

            showSoldOut();
            return;
        }
        if (itemData.code == -96) {
            // For code -96 the error view's click opens the item page in BuyWebViewActivity
            // instead of retrying.
            this.activity.progressHelper.showError(this.openItemPageListener);
            return;
        }
        this.activity.progressHelper.showError(this.retryListener);
    }
}
