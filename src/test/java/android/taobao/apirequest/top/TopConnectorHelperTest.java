/*
 * Checks TopConnectorHelper in both directions. First, the URL it builds from an input object must
 * be signed over its sorted parameters. Second, answer bytes must be parsed either into the output
 * class or into the error fields of an ApiResult. The signing test rebuilds the parameter map from
 * the URL and recomputes the signature with StringHelper.sign and the global app secret.
 */
package android.taobao.apirequest.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.taobao.apirequest.ApiResult;
import android.taobao.common.SDKConfig;
import android.taobao.util.StringHelper;

import java.net.URLDecoder;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopConnectorHelperTest {
	public static class ItemGetIn {
		public String method = "taobao.item.get";
		public String num_iid = "42";
	}

	public static class ItemGetOut extends TopBaseOutDo {
		ItemGet item_get_response;
	}

	static class ItemGet {
		String title;
	}

	@Test
	public void urlIsSignedOverTheSortedParametersIncludingV() throws Exception {
		TopConnectorHelper helper = new TopConnectorHelper(ItemGetOut.class, null);
		helper.setInputObj(new ItemGetIn());
		String url = helper.getApiUrl();
		// The URL has the form TOP_BASE_URL + sign=...&name=value&..., so sign comes first and
		// everything after the first & is the set that was signed.
		assertTrue(url, url.startsWith(TopConnectorHelper.TOP_BASE_URL + "sign="));
		TreeMap<String, String> params = new TreeMap<String, String>();
		// The values are URL-decoded and kept in a TreeMap so the recomputed signature walks the
		// keys in sorted order; v is expected to be * although ItemGetIn has no v field.
		for (String pair : url.substring(url.indexOf('&') + 1).split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		assertEquals("*", params.get("v"));
		assertEquals("taobao.item.get", params.get("method"));
		assertEquals("42", params.get("num_iid"));
		String sign = url.substring(url.indexOf("sign=") + 5, url.indexOf('&'));
		assertEquals(StringHelper.sign(params, SDKConfig.getInstance().getGlobalAppSecret()), sign);
	}

	@Test
	public void answerIsParsedAndErrorResponseReported() {
		TopConnectorHelper helper = new TopConnectorHelper(ItemGetOut.class, null);
		// An answer keyed by item_get_response fills the field of the same name in ItemGetOut. An
		// error_response gives resultCode -1000 and copies code and msg into errCode and
		// errDescription, with the number 27 read back as the string "27".
		ApiResult ok = (ApiResult) helper.syncPaser("{\"item_get_response\":{\"title\":\"pen\"}}".getBytes());
		assertTrue(ok.isApiSuccess());
		assertEquals("pen", ((ItemGetOut) ok.data).item_get_response.title);
		ApiResult err = (ApiResult) helper.syncPaser(
				"{\"error_response\":{\"code\":27,\"msg\":\"Invalid session\"}}".getBytes());
		assertEquals(-1000, err.resultCode);
		assertEquals("27", err.errCode);
		assertEquals("Invalid session", err.errDescription);
	}
}
