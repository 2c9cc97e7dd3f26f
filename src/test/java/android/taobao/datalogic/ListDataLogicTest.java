/*
 * Drives ListDataLogic paging against a local server. RatesHelper turns the getItemRates answer
 * into a PageDataObject, MtopDataSourceImpl or ListDataSource fetches it, and the adapter receives
 * the items. Results are posted to the main looper, so each test waits by sleeping and idling the
 * Robolectric main looper until the logic reports an end or the adapter reaches a count. The
 * server reports six rates in all: with a page size of 4, the first page fills four rows and the
 * second page the remaining two.
 */
package android.taobao.datalogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListDataLogicTest {
	static StubServer server;

	public static class RatesRequest {
		public static final String API_NAME = "mtop.wdetail.getItemRates";
		public static final String version = "1.0";
		String auctionNumId = "10001";
	}

	public static class Rate extends ItemDataObject {
		String userNick;
	}

	public static class RatesOut {
		RatesData data;
	}

	static class RatesData {
		int total;
		Rate[] rateList;
	}

	/**
	 * toPageData returns rateList as the page items and total as totalnum; the tests read totalnum
	 * back through getTotalNum and expect isReachEnd once all six rows are loaded.
	 */
	static class RatesHelper extends MTOPListConnectorHelper {
		RatesHelper() {
			super(RatesOut.class);
			setInputObj(new RatesRequest());
		}

		@Override
		protected PageDataObject toPageData(Object outDo) {
			RatesData d = ((RatesOut) outDo).data;
			PageDataObject page = new PageDataObject();
			page.data = d.rateList;
			page.totalnum = d.total;
			return page;
		}
	}

	/**
	 * getView hands back the recycled view unchanged, because the tests only read getCount and
	 * getItem.
	 */
	static class Adapter extends ListBaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each time so posted
	 * results get delivered. It stops early once either end is reached and does not fail on
	 * timeout, so the assertions that follow report the problem.
	 */
	private static void waitFor(ListDataLogic logic) throws InterruptedException {
		for (int i = 0; i < 400 && !(logic.isReachBegin() || logic.isReachEnd()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits for the adapter to hold at least count items; it is used for the second page, where
	 * the reach flags may already be set from the first load and waitFor could return at once.
	 */
	private static void waitForCount(Adapter adapter, int count) throws InterruptedException {
		for (int i = 0; i < 400 && adapter.getCount() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pagesItemsFromTheStandInIntoTheAdapter() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		Adapter adapter = new Adapter();
		ListDataLogic logic = new ListDataLogic(adapter, new MtopDataSourceImpl(new RatesHelper(), app, null, null),
				2, null);
		// The page size is set before the first request, so that request loads four of the six
		// rates.
		logic.setPageSize(4);
		logic.nextPage();
		waitFor(logic);
		assertEquals(4, adapter.getCount());
		assertFalse(logic.isReachEnd());
		// After page one the total of 6 is known while only 4 rows are loaded, hence not at the
		// end yet.
		assertEquals(6, logic.getTotalNum());

		logic.nextPage();
		waitForCount(adapter, 6);
		assertEquals(6, adapter.getCount());
		assertTrue(logic.isReachEnd());
		// Index 5 is the last row, so the second page appended rows 4 and 5 after the first four.
		assertEquals("买家5", ((Rate) adapter.getItem(5)).userNick);
	}

	@Test
	public void aFullNewFirstPageIsFollowedByTheNextPage() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		Adapter adapter = new Adapter();
		ListDataLogic logic = new ListDataLogic(adapter, new MtopDataSourceImpl(new RatesHelper(), app, null, null),
				2, null);
		logic.setPageSize(4);
		// getNewPrePage loads the first page afresh; a full page of 4 leaves the list open, and
		// the following nextPage continues at index 4.
		logic.getNewPrePage();
		waitFor(logic);
		assertEquals(4, adapter.getCount());
		assertFalse(logic.isReachEnd());

		logic.nextPage();
		waitForCount(adapter, 6);
		assertEquals("买家4", ((Rate) adapter.getItem(4)).userNick);
	}

	@Test
	public void errorAnswerIsReportedAndTheSamePageLoadsOnRetry() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		Adapter adapter = new Adapter();
		ListDataLogic logic = new ListDataLogic(adapter, new MtopDataSourceImpl(new RatesHelper(), app, null, null),
				2, null);
		// A two-slot array lets the anonymous listener pass the code and message back to the test.
		final String[] error = new String[2];
		logic.setStateListener(new StateListener() {
			public void startReceive() {
			}

			public void dataReceived() {
			}

			public void loadFinish() {
			}

			public void error(String code, String msg) {
				error[0] = code;
				error[1] = msg;
			}

			public void needUpdateSelection(int offset, int type, int last) {
			}
		});
		// The failed first request must leave the adapter empty. The retry then starts from the
		// first item, and without setPageSize all six rates arrive in that one load.
		server.failOnce("mtop.wdetail.getItemRates");
		logic.nextPage();
		waitFor(logic);
		assertEquals("FAIL", error[0]);
		assertEquals("服务暂不可用", error[1]);
		assertEquals(0, adapter.getCount());

		logic.nextPage();
		waitFor(logic);
		assertEquals(6, adapter.getCount());
		assertEquals("买家0", ((Rate) adapter.getItem(0)).userNick);
	}

	@Test
	public void firstPageIsFetchedOnceAndPersisted() throws Exception {
		final RatesHelper rates = new RatesHelper();
		final int[] fetches = new int[1];
		// Counts URL builds, which equals the number of fetches; each build hands the list's
		// Parameter to RatesHelper before asking it for the URL.
		ListDataSource source = new ListDataSource(new DLConnectorHelper() {
			public String getApiUrl(Parameter param) {
				fetches[0]++;
				rates.setParam(param);
				return rates.getApiUrl();
			}

			public Object syncPaser(byte[] data) {
				return rates.syncPaser(data);
			}
		}, (Application) RuntimeEnvironment.getApplication());
		// With this policy flag and the cache key rates, the test expects exactly one fetch and
		// the page persisted under the prefix ListDataLogic joined to the key.
		source.setCachePolicyFlag(0x40);
		ListDataLogic logic = new ListDataLogic(new Adapter(), source, 2, null);
		logic.setCacheKey("rates");
		logic.nextPage();
		waitFor(logic);
		assertEquals(1, fetches[0]);
		assertEquals(6, ((PageDataObject) Cache.getPersistedCache("ListDataLogicrates")).data.length);
	}
}
