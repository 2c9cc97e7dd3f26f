/*
 * Opens the item detail screen for item 10003 on server data rebuilt by moreRates, then goes
 * through its tabs in turn. The parameters tab shows two rows. The picture tab fails once and
 * recovers after a tap on its retry tip. The rates tab splits its entries into good, bad and
 * appended lists, and the good list pages from 20 to 29 rows. Each fragment is fetched by its
 * container or button id through fragment(), and every check first waits on that fragment's
 * fields.
 */
package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.activity.ItemDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class ItemDetailTabsTest extends UiServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The stand-in's data with item 10001's rates moved to 10003 (which has parameters), plus 25 good ones: 29 good rates take two pages. */
    @Before
    public void moreRates() throws Exception {
        restartWith(tmp.newFolder(), db -> {
            JsonArray rates = db.getAsJsonArray("rates");
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i).getAsJsonObject().get("itemId").getAsInt() == 10001) {
                    rates.get(i).getAsJsonObject().addProperty("itemId", 10003);
                }
            }
            for (int i = 0; i < 25; i++) {
                // The first rate in the data serves as the template, so the data needs at least
                // one rate. deepCopy keeps each copy separate from it. The copies get ids 5000 to
                // 5024 and nicks rater0 to rater24.
                JsonObject rate = rates.get(0).deepCopy().getAsJsonObject();
                rate.addProperty("itemId", 10003);
                rate.addProperty("id", 5000 + i);
                rate.addProperty("userNick", "rater" + i);
                rates.add(rate);
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void parametersPicturesAfterARetryAndPagedRates() {
        // Only the first getItemDesc request fails. The picture tab therefore shows its failure
        // view first, and the retry below succeeds.
        server.failOnce("mtop.wdetail.getItemDesc");
        TrialItem item = new TrialItem();
        item.tryItemId = 10003;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ITEM_KEY", item);
        ItemDetailActivity a = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        final ItemListFragment params = fragment(a, R.id.item_param);
        waitFor(() -> params.listView != null && params.adapter.getCount() == 2);
        settle();
        // Child 1 is read as the first parameter row, so the list holds another view at position 0
        // ahead of the data rows.
        View first = params.listView.getChildAt(1);
        assertEquals("材质", text(first, R.id.propName));
        assertEquals("棉", text(first, R.id.values));

        a.findViewById(R.id.item_detail).performClick();
        final PicListFragment pics = fragment(a, R.id.item_detail);
        waitFor(() -> pics.getView() != null && pics.getView().findViewById(R.id.loading_failed_button).isShown());
        // After the failure no pictures are held. Tapping the failure tip reloads them, hides the
        // tip and shows the footer.
        assertEquals(0, pics.items.size());
        pics.getView().findViewById(R.id.loading_fail_tips).performClick();
        waitFor(() -> pics.items.size() == 2);
        assertEquals(View.GONE, pics.getView().findViewById(R.id.loading_fail_tips).getVisibility());
        assertEquals(View.VISIBLE, pics.footerView.getVisibility());

        a.findViewById(R.id.item_rate).performClick();
        final RateTabFragment rates = fragment(a, R.id.item_rate);
        final PromoListFragment good = fragment(a, R.id.rate_good_button);
        // The good list starts with 20 of the 29 good rates, which makes 2 pages. Its footer stays
        // visible until the jump to the last row loads the other 9 (20 + 9 = 29) and the footer is
        // made invisible.
        waitFor(() -> good.rateAdapter != null && good.rateAdapter.getCount() == 20);
        waitFor(() -> "(29)".equals(text(rates.getView(), R.id.rate_good_count)));
        assertEquals("(1)", text(rates.getView(), R.id.rate_middle_count));
        assertEquals(2, good.totalPages);
        assertEquals(View.VISIBLE, good.footerView.getVisibility());
        settle();
        good.listView.setSelection(good.listView.getCount() - 1);
        waitFor(() -> good.rateAdapter.getCount() == 29);
        assertEquals(View.INVISIBLE, good.footerView.getVisibility());

        // Switching to the bad list must move the selected state from the good tab to the bad tab.
        rates.getView().findViewById(R.id.rate_bad_button).performClick();
        final PromoListFragment bad = fragment(a, R.id.rate_bad_button);
        waitFor(() -> bad.rateAdapter != null && bad.rateAdapter.getCount() == 1);
        settle();
        assertEquals(true, rates.getView().findViewById(R.id.rate_bad).isSelected());
        assertEquals(false, rates.getView().findViewById(R.id.rate_good).isSelected());
        // As in the parameter list, child 1 is the first data row.
        assertEquals("和描述不符", text(bad.listView.getChildAt(1), R.id.content));

        rates.getView().findViewById(R.id.rate_append_button).performClick();
        final PromoListFragment append = fragment(a, R.id.rate_append_button);
        waitFor(() -> append.rateAdapter != null && append.rateAdapter.getCount() == 1);
        settle();
        assertEquals("用了一周，依然满意", text(append.listView.getChildAt(1), R.id.content));
    }
}
