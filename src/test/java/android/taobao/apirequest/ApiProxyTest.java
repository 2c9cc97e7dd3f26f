package android.taobao.apirequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taobao.android.tejia.AppConfig;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiProxyTest {
	static StubServer server;

	/** A request object as the SDK's callers write them. */
	public static class NewDeviceIdRequest {
		public static final String API_NAME = "mtop.sys.newDeviceId";
		public static final String version = "4.0";
		private String new_device = "true";
	}

	public static class NewDeviceIdOut {
		String api;
		String[] ret;
		Map<String, String> data;
	}

	@BeforeClass
	public static void startServer() {
		server = StubServer.start(0);
		// The application's TaoSDK.init takes the API base URL from here.
		AppConfig.apiUrl = server.base() + "/rest/api3.do?";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private ApiResult call(ApiProxy proxy) throws InterruptedException {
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
		assertEquals(24, out.data.get("device_id").length());
	}

	@Test
	public void errorAnswerIsReported() throws Exception {
		server.failOnce("mtop.sys.newDeviceId");
		ApiResult result = call(new ApiProxy(null));
		assertTrue(result.isSuccess());
		assertFalse(result.isApiSuccess());
		assertEquals("FAIL", result.errCode);
		assertEquals("服务暂不可用", result.errDescription);
	}
}
