/*
 * Builds a list whose rows are banners, empty-result placeholders or pairs of product cards,
 * chosen per entry by getItemViewType. For product rows getView inflates two_item once, stores
 * each half's view under the left_view_id and right_view_id tags, and bindItem then fills a half
 * from its TrialItem and hands off to the subclass's bindPrice last. The entry list is shared with
 * ArrayAdapter and replaced or extended through setItems and addItems under a private lock, each
 * followed by notifyDataSetChanged. BannerClickListener and ItemClickListener read context and the
 * view tags set here.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.component.ViewSlider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows rows of two products (item on the left, rightItem on the right), plus banner rows and
 * placeholder rows. Subclasses format the price.
 */
public abstract class ProductListAdapter extends ArrayAdapter {
    /**
     * One listener instance serves every banner page; the link comes from each page's tag.
     */
    private View.OnClickListener bannerClickListener = new BannerClickListener(this);
    protected String discountPriceFormat;
    private LayoutInflater inflater;
    /**
     * Shared by all product halves; it reads the ViewHolder tag set in setupItemView.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private List<TrialDetail> items;
    /**
     * Serialises setItems and addItems against each other.
     */
    private Object lock = new Object();
    private String originalPriceFormat;
    protected String postagePriceFormat;
    private String repertoryCountFormat;
    private String soldCountFormat;
    public boolean hasMore;
    /**
     * Package-private so the click listeners can start activities from it.
     */
    Context context;
    private ImageManager imageLoader;
    public int currentPage;

    public abstract void bindPrice(ViewHolder viewHolder, TrialItem trialItem);

    public ProductListAdapter(Context context, int resource, List items) {
        super(context, resource, items = items == null ? new ArrayList() : items);
        this.context = context;
        this.discountPriceFormat = this.context.getString(R.string.discount_price);
        this.postagePriceFormat = this.context.getString(R.string.postage_price);
        this.originalPriceFormat = this.context.getString(R.string.item_original_price);
        this.soldCountFormat = this.context.getString(R.string.sold_count);
        this.repertoryCountFormat = this.context.getString(R.string.repertory_count);
        // A null list becomes a new empty list, shared with ArrayAdapter. A given list is kept and
        // later mutated by setItems and addItems.
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageManager.getInstance(this.context.toString());
    }

    /**
     * Returns the end of the emphasised price span: the first 包, else the first /, else -1. For
     * ¥8.8/件 there is no 包, so it returns 4, the index of /.
     */
    protected static int indexOfPostage(String text) {
        int postageIndex = text.indexOf("包");
        if (postageIndex == -1) {
            postageIndex = text.indexOf("/");
        }
        return postageIndex;
    }

    /**
     * Prepares one half of a product row: attaches the shared click listener and stores a new
     * ViewHolder with the half's views as its tag, which bindItem and ItemClickListener later
     * read.
     */
    private View setupItemView(View itemLayout, int itemViewId) {
        View itemView = itemLayout.findViewById(itemViewId);
        itemView.setOnClickListener(this.itemClickListener);
        ViewHolder vh = new ViewHolder(this);
        vh.priceView = (TextView) itemView.findViewById(R.id.promotion_price);
        vh.titleView = (TextView) itemView.findViewById(R.id.title);
        vh.originalPriceView = (TextView) itemView.findViewById(R.id.original_price);
        vh.soldView = (TextView) itemView.findViewById(R.id.sold_count);
        vh.picture = (ImageView) itemView.findViewById(R.id.pic);
        itemView.findViewById(R.id.divider);
        itemView.setTag(vh);
        return itemView;
    }

    public final TrialDetail getItemAt(int position) {
        return this.items.get(position);
    }

    public final List<TrialDetail> getItems() {
        return this.items;
    }

    protected void bindItem(View rowView, TrialItem product, int viewId) {
        View itemView = (View) rowView.getTag(viewId);
        // A missing product hides the half with INVISIBLE, which keeps its space so the other half
        // does not shift.
        if (product == null) {
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ViewHolder vh = (ViewHolder) itemView.getTag();
        vh.titleView.setText(product.title);
        vh.originalPriceView.setText(MessageFormat.format(this.originalPriceFormat, new Object[]{Double.valueOf(product.currentPrice)}));
        // Stock drives the label: totalNum of 0 or less shows sold out in grey, 100 or more shows
        // applyCount through soldCountFormat in red, and 1 to 99 shows the remaining count, e.g.
        // 37 through repertoryCountFormat in red.
        if (product.totalNum >= 100 || product.totalNum <= 0) {
            if (product.totalNum <= 0) {
                vh.soldView.setText("已抢光");
                vh.priceView.setBackgroundResource(R.drawable.price_gray_bg);
            } else {
                vh.priceView.setBackgroundResource(R.drawable.price_red_bg);
                vh.soldView.setText(MessageFormat.format(this.soldCountFormat, new Object[]{Integer.valueOf(product.applyCount)}));
            }
        } else {
            vh.soldView.setText(MessageFormat.format(this.repertoryCountFormat, new Object[]{Integer.valueOf(product.totalNum)}));
            vh.priceView.setBackgroundResource(R.drawable.price_red_bg);
        }
        // Stored for ItemClickListener, which sends it to the detail screen.
        vh.product = product;
        this.imageLoader.loadImage(product.picUrl, vh.picture, DisplayUtil.getThumbnailSuffix(), false, true);
        // Runs last, so a subclass may overwrite the sold text and background set above.
        bindPrice(vh, product);
    }

    public final void addItems(List<TrialDetail> newItems) {
        synchronized (this.lock) {
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears before adding, so passing the list returned by getItems empties it and adds nothing.
     */
    public final void setItems(List<TrialDetail> newItems) {
        synchronized (this.lock) {
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Three kinds matching getItemViewType: 0 product pair, 1 banner, 2 placeholder.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        TrialDetail trialDetail = this.items.get(position);
        // isBanner is checked before isNoItemsRow, so an item with both set is a banner.
        if (trialDetail.isBanner) {
            return 1;
        }
        if (trialDetail.isNoItemsRow) {
            return 2;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                // Created once per recycled banner row and kept as its tag, so later binds reuse
                // the slider.
                ViewSlider viewSlider = new ViewSlider(parent, new ArrayList());
                convertView = viewSlider.getView();
                convertView.setTag(viewSlider);
            }
            List<SkuProperty> valueList = this.items.get(position).banners;
            // A null or empty banners list leaves the slider with the pages it already had.
            if (valueList != null && valueList.size() > 0) {
                ViewSlider vs = (ViewSlider) convertView.getTag();
                List<View> viewList = new ArrayList(valueList.size());
                for (SkuProperty skuProperty : valueList) {
                    // Banner pages are inflated anew on every bind; each page's tag is the link
                    // string BannerClickListener opens.
                    View btnLayout = this.inflater.inflate(R.layout.banner, null);
                    btnLayout.setTag(skuProperty.link);
                    this.imageLoader.loadImage(skuProperty.picUrl, (ImageView) btnLayout.findViewById(R.id.banner), DisplayUtil.getPicSuffix(), false, true);
                    btnLayout.setOnClickListener(this.bannerClickListener);
                    viewList.add(btnLayout);
                }
                // Height is a 230:640 share of getScreenSize()[0]; for 720 that is 165600 / 640 =
                // 258 after integer division.
                vs.setPagerHeight(-1, (DisplayUtil.getScreenSize()[0] * 230) / 640);
                vs.setItems(viewList);
            }
        } else if (getItemViewType(position) == 2) {
            // The placeholder is inflated on every call and convertView is not reused.
            convertView = this.inflater.inflate(R.layout.load_no_items, null);
        } else {
            TrialDetail trialDetail = this.items.get(position);
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.two_item, null);
                convertView.setTag(R.id.left_view_id, setupItemView(convertView, R.id.left_one));
                convertView.setTag(R.id.right_view_id, setupItemView(convertView, R.id.right_one));
            }
            bindItem(convertView, trialDetail.item, R.id.left_view_id);
            bindItem(convertView, trialDetail.rightItem, R.id.right_view_id);
        }
        return convertView;
    }
}
