package android.taobao.common.i;

import java.util.Map;

/** A signer of API parameters; when one is set, the requests use it instead of the old sign. */
public interface ISign {
	String getSign(Map<String, String> params);
}
