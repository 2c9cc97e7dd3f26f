/*
 * Tests the MTOP request path against a local server that is shared by all tests of the class.
 * ApiProxy.asyncApiCall sends a request object, and the listener passes its ApiResult to a
 * one-slot queue. The tests then check the URL, the parsing into the output class and the error
 * reporting. A further test drives MTOPConnectorHelper directly to see how request fields become
 * the data query parameter. Another calls ApiConnector synchronously and checks its result codes
 * for an HTTP error, a size limit and a missing network.
 */
package android.taobao.apirequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.taobao.android.TestServer;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiProxyTest {
	/**
	 * Started in startServer before the first test and stopped in stopServer after the last one,
	 * so failOnce in one test arms the same server the others use.
	 */
	static StubServer server;

	/** A request object as the SDK's callers write them. */
	public static class NewDeviceIdRequest {
		/**
		 * call() checks that API_NAME and version reach the URL as the api and v query parameters;
		 * new_device is an instance field and so belongs to the request data.
		 */
		public static final String API_NAME = "mtop.sys.newDeviceId";
		public static final String version = "4.0";
		private String new_device = "true";
	}

	/**
	 * Mixes static constants, which the convertor test expects to be left out of data, with
	 * instance fields that go into it; msg_types is a list, so the serialized data has a bracketed
	 * array for the convertor to rewrite.
	 */
	public static class SubscribeRequest {
		public static final String API_NAME = "mtop.push.subscribe.update";
		public static final String version = "4.0";
		public static final boolean NEED_ECODE = false;
		private static final long serialVersionUID = 1L;
		String push_token = "t1";
		List<String> msg_types = Arrays.asList("a", "b");
	}

	/**
	 * The answer body is parsed into this class; the success test reads api and the device_id
	 * entry of data.
	 */
	public static class NewDeviceIdOut {
		String api;
		String[] ret;
		Map<String, String> data;
	}

	@BeforeClass
	public static void startServer() {
		// The application's TaoSDK.init takes the API base URL from the settings this points.
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Starts an asynchronous call, checks the URL the helper built and then blocks up to 20
	 * seconds for the listener's result; on timeout poll gives null rather than hanging the test.
	 */
	private ApiResult call(ApiProxy proxy) throws InterruptedException {
		// Capacity one is enough because each call hands a single result to onDataArrive.
		final BlockingQueue<ApiResult> results = new ArrayBlockingQueue<ApiResult>(1);
		ApiID id = proxy.asyncApiCall(new NewDeviceIdRequest(), NewDeviceIdOut.class, new MultiTaskAsyncDataListener() {
			public void onProgress(Object context, String event, int pos, int total) {
			}

			public void onDataArrive(Object context, ApiResult result) {
				results.add(result);
			}
		});
		String url = id.m_mtopConnectorHelper.getApiUrl();
		assertTrue(url, url.contains("api=mtop.sys.newDeviceId") && url.contains("v=4.0") && url.contains("sign="));
		assertFalse(url, url.contains("appSecret"));
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void signedCallIsParsedIntoTheOutputClass() throws Exception {
		ApiResult result = call(new ApiProxy(null));
		assertTrue(result.isSuccess());
		assertTrue(result.isApiSuccess());
		NewDeviceIdOut out = (NewDeviceIdOut) result.data;
		assertEquals("mtop.sys.newDeviceId", out.api);
		// Only the length of the device id is fixed, 24 characters, so the test does not depend on
		// its value.
		assertEquals(24, out.data.get("device_id").length());
	}

	@Test
	public void errorAnswerIsReported() throws Exception {
		// With the failure armed, isSuccess stays true because the exchange itself worked, while
		// isApiSuccess is false and errCode and errDescription carry the code and message from the
		// answer.
		server.failOnce("mtop.sys.newDeviceId");
		ApiResult result = call(new ApiProxy(null));
		assertTrue(result.isSuccess());
		assertFalse(result.isApiSuccess());
		assertEquals("FAIL", result.errCode);
		assertEquals("服务暂不可用", result.errDescription);
	}

	@Test
	public void urlCarriesTheFieldsInDataRewrittenByTheConvertor() throws Exception {
		MTOPConnectorHelper helper = new MTOPConnectorHelper(null);
		helper.setInputObj(new SubscribeRequest());
		helper.updateSid("sid1");
		// The convertor gets the serialized data string before it enters the URL. It wraps the
		// first bracketed part in quotes and turns its double quotes into single ones, so
		// msg_types ["a","b"] becomes the string "['a','b']", which the last assertion reads back.
		helper.setConvertor(new ApiProxy.DataStrConvertor() {
			public String convert(String str) {
				int from = str.indexOf('['), to = str.indexOf(']') + 1;
				return str.substring(0, from) + "\"" + str.substring(from, to).replace('"', '\'') + "\"" + str.substring(to);
			}
		});
		Uri url = Uri.parse(helper.getApiUrl());
		assertEquals("mtop.push.subscribe.update", url.getQueryParameter("api"));
		assertEquals("4.0", url.getQueryParameter("v"));
		assertEquals("sid1", url.getQueryParameter("sid"));
		assertNull(url.getQueryParameter("appSecret"));
		JSONObject data = new JSONObject(url.getQueryParameter("data"));
		// None of the static members of SubscribeRequest may show up as keys of data, including
		// the private serialVersionUID.
		assertFalse(data.has("API_NAME") || data.has("version") || data.has("NEED_ECODE") || data.has("serialVersionUID"));
		assertEquals("t1", data.getString("push_token"));
		assertEquals("['a','b']", data.getString("msg_types"));
	}

	@Test
	public void connectorReportsHttpErrorsOversizeAndNoNetwork() {
		// A missing path gives the HTTP status 404 as resultCode. With m_downMaxSize at 10 the
		// image download gives -6. Once the shadow ConnectivityManager reports no active network,
		// the same download gives -4.
		assertEquals(404, new ApiConnector(server.base() + "/nothing", null).syncConnect().resultCode);
		ApiProperty small = new ApiProperty();
		small.m_downMaxSize = 10;
		assertEquals(-6, new ApiConnector(server.base() + "/img/a.png", small).syncConnect().resultCode);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-4, new ApiConnector(server.base() + "/img/a.png", null).syncConnect().resultCode);
	}
}
