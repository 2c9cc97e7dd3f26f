/*
 * Shows the detail page of one trial item. onCreate reads the TrialItem and the source page from
 * the intent and finds the price, seller and guarantee views. It sets up parameter, picture and
 * rate tabs switched by a FragmentSwitcher, starts ItemDetailLoadTask with the item id and shows
 * the loading state. Buying and opening the seller dialog go through openBuyPage and openShopPage.
 * A buy without a user opens login under request 43114, and onActivityResult resumes with
 * pendingItem once login returns RESULT_OK. A CountdownController for the same id is made in
 * onCreate and stopped in onDestroy.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.android.ui.activity.BaseFragmentActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.item.ItemData;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.ui.activity.a.CountdownController;
import com.taobao.tejia.ui.component.LoadingStateView;
import com.taobao.tejia.ui.fragment.FragmentSwitcher;
import com.taobao.tejia.ui.fragment.ViewSelector;
import com.taobao.tejia.ui.mytejia.ItemListFragment;
import com.taobao.tejia.ui.mytejia.PicListFragment;
import com.taobao.tejia.ui.mytejia.RateTabFragment;

public class ItemDetailActivity extends BaseFragmentActivity {
    ViewSelector tabGroup;
    private final String tag = ItemDetailActivity.class.getSimpleName();
    ScrollView scrollView;
    TextView priceView;
    TextView originalPriceView;
    TextView soldCountView;
    ImageView levelIcon;
    ImageView wangwangIcon;
    TextView locationView;
    TextView goodRateView;
    TextView itemNameView;
    FragmentSwitcher<Fragment> fragmentSwitcher;
    View titleView;
    TextView sellerView;
    View tabView;
    TextView buyButton;
    View bottomBar;
    View dividerView;
    View guaranteeDesView;
    View goodRateDesView;
    LoadingStateView progressHelper;
    /**
     * Item from the ITEM_KEY extra. Its tryItemId keys the fragments, the load task, the countdown
     * and both purchase URLs.
     */
    TrialItem item;
    /**
     * Read from from_which_page, with 2 as the default. Only the value 0 is treated differently,
     * when the countdown is created.
     */
    int sourcePage;
    TextView discountView;
    CountdownController countdownController;
    LinearLayout guaranteeContainer;
    public LinearLayout evaluateContainer;
    TextView rateTab;
    /**
     * Loaded data kept for onActivityResult. While it is null, a returning result opens nothing.
     */
    ItemData pendingItem;
    /**
     * Kept in a field, unlike the other two tab fragments, and built with a null item id.
     */
    ItemListFragment paramsFragment;
    /**
     * Becomes true in onDestroy and is never reset in this class.
     */
    boolean destroyed;

    private View.OnClickListener tabClickListener = new ItemDetailTabListener(this);

    private View.OnClickListener headerBackListener = new ItemDetailDismissListener(this);

    View.OnClickListener cartClickListener = new ItemDetailBuyListener(this);

    View.OnClickListener favoriteClickListener = new ReminderToggleListener(this);

    /**
     * Without a user, this only starts login with request 43114, and onActivityResult later calls
     * back here with pendingItem. With a user, hasSku picks the target: true gives the item page
     * URL and false the confirm-order URL. Both URLs are built from the item field's tryItemId,
     * not from result, logged, and opened in BuyWebViewActivity with animation 1.
     */
    final void openBuyPage(ItemData result) {
        boolean loggedIn = TejiaApplication.getCurrentUser() == null ? false : true;
        if (!loggedIn) {
            CommonUtils.startLoginActivity(this, 43114);
        } else {
            Intent browserIntent = new Intent(this, BuyWebViewActivity.class);
            if (result.info.hasSku) {
                ItemManager.getInstance();
                CommonUtils.logSilently(tag, TejiaUrls.itemPageUrl(String.valueOf(item.tryItemId)));
                ItemManager.getInstance();
                browserIntent.putExtra(BuyWebViewActivity.EXTRA_URL,
                        TejiaUrls.itemPageUrl(String.valueOf(item.tryItemId)));
            } else {
                ItemManager.getInstance();
                CommonUtils.logSilently(tag, TejiaUrls.confirmOrderUrl(String.valueOf(item.tryItemId)));
                ItemManager.getInstance();
                browserIntent.putExtra(BuyWebViewActivity.EXTRA_URL,
                        TejiaUrls.confirmOrderUrl(String.valueOf(item.tryItemId)));
            }
            CommonUtils.startActivityWithAnim(this, browserIntent, 1);
        }

    }

    /**
     * Opens a WebBrowserActivity at the dialog URL built from the seller nick and the numeric item
     * id, titled with the wangwang dialog string. It does no sign-in check of its own.
     */
    final void openShopPage(ItemData result) {
        Intent browserIntent = new Intent(this, WebBrowserActivity.class);
        browserIntent.putExtra(AppConfig.webUrlKey,
                TejiaUrls.dialogUrl(result.seller.nick, result.info.itemNumId));
        browserIntent.putExtra(AppConfig.headTitleKey,
                getResources().getString(R.string.wangwang_dialog_title));
        CommonUtils.startActivityWithAnim(this, browserIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. Request 43114 retries the buy and 43115 retries the shop page,
        // each only while pendingItem is set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 43114 && pendingItem != null) {
                openBuyPage(pendingItem);
            }
            if (requestCode == 43115 && pendingItem != null) {
                openShopPage(pendingItem);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);
        progressHelper = new LoadingStateView(this);
        // There is no null check here, so the intent must carry ITEM_KEY, or reading tryItemId
        // below fails.
        item = (TrialItem) getIntent().getSerializableExtra("ITEM_KEY");
        sourcePage = getIntent().getIntExtra("from_which_page", 2);
        View tabsView = findViewById(R.id.tabs);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        tabView = tabsView.findViewById(R.id.tab);
        titleView = findViewById(R.id.title);
        // Fragments are shown in the container view. Each one is registered under the id of its
        // tab, so that a tab id can select it.
        fragmentSwitcher = new FragmentSwitcher<Fragment>(getSupportFragmentManager(),
                R.id.container);
        tabGroup = new ViewSelector();
        rateTab = (TextView) tabsView.findViewById(R.id.item_rate);
        // The tabs are registered in the order parameters, pictures, rates. The rate tab is also
        // kept in rateTab.
        tabGroup.addView(tabsView.findViewById(R.id.item_param));
        tabGroup.addView(tabsView.findViewById(R.id.item_detail));
        tabGroup.addView(rateTab);

        String itemId = String.valueOf(item.tryItemId);

        fragmentSwitcher.addFragment(R.id.item_detail,
                new PicListFragment(itemId, scrollView, tabView, titleView));
        fragmentSwitcher.addFragment(R.id.item_rate,
                new RateTabFragment(itemId, scrollView, tabView, titleView));
        paramsFragment = new ItemListFragment(null, scrollView, tabView, titleView);
        fragmentSwitcher.addFragment(R.id.item_param, paramsFragment);
        // The parameters tab is selected first, before the click listener is attached.
        tabGroup.selectById(R.id.item_param);
        tabGroup.setClickListener(tabClickListener);
        View itemDesView = findViewById(R.id.item_des);
        itemNameView = (TextView) itemDesView.findViewById(R.id.item_name);
        priceView = (TextView) itemDesView.findViewById(R.id.price);
        originalPriceView = (TextView) itemDesView.findViewById(R.id.original_price);
        dividerView = itemDesView.findViewById(R.id.divider);
        soldCountView = (TextView) itemDesView.findViewById(R.id.sold_count);
        // The discount label is found in the pics section, not in item_des like the other price
        // views.
        discountView = (TextView) findViewById(R.id.pics).findViewById(R.id.discount);
        buyButton = (TextView) itemDesView.findViewById(R.id.buy);

        // 卖家信息
        View shopDesView = findViewById(R.id.shop_des);
        sellerView = (TextView) shopDesView.findViewById(R.id.seller);
        levelIcon = (ImageView) shopDesView.findViewById(R.id.level);
        wangwangIcon = (ImageView) shopDesView.findViewById(R.id.wangwang_icon);
        locationView = (TextView) shopDesView.findViewById(R.id.location);
        goodRateView = (TextView) shopDesView.findViewById(R.id.good_rate);
        goodRateDesView = shopDesView.findViewById(R.id.good_rate_des);
        guaranteeContainer = (LinearLayout) shopDesView.findViewById(R.id.guarantees);
        evaluateContainer = (LinearLayout) shopDesView.findViewById(R.id.evaluateInfos);
        guaranteeDesView = shopDesView.findViewById(R.id.guarantees_des);

        // The load task starts with the item id. The back listener and the countdown are set up
        // after it, and the loading view is shown last.
        ItemDetailLoadTask task = new ItemDetailLoadTask(this);
        task.execute(String.valueOf(item.tryItemId));

        View backButton = findViewById(R.id.header_left_btn);
        backButton.setOnClickListener(headerBackListener);

        // Only sourcePage 0 passes false. Every other value, including the default 2, passes true.
        if (sourcePage == 0) {
            countdownController = new CountdownController(this, String.valueOf(item.tryItemId), false);
        } else {
            countdownController = new CountdownController(this, String.valueOf(item.tryItemId), true);
        }

        // The bottom bar is the countdown controller's notify button, not a view looked up in the
        // layout.
        bottomBar = countdownController.getNotifyButton();

        progressHelper.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The countdown is stopped after destroyed is set. It is always created in onCreate, so it
        // exists here once onCreate has finished.
        countdownController.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged and consumed before the screen finishes with animation 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatLogger.logEvent(EventType.Button, "clickback");
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
