package android.taobao.apirequest;

/**
 * Outcome of one call: resultCode is the HTTP status (200) or a negative connector code, bytedata
 * the raw answer, data the parsed object and errCode/errDescription the API's own answer.
 */
public class ApiResult {
	public static final ApiResult Cancelled = new ApiResult(-2, "cancelled", null);
	public static final ApiResult BadParam = new ApiResult(-3, "bad param", null);

	public int resultCode;
	public String description;
	public byte[] bytedata;
	public Object data;
	public String errCode;
	public String errDescription;
	public int timeoutTime;
	/** Seconds the answer may be cached; unlimited unless the answer says otherwise. */
	public int expireTime = Integer.MAX_VALUE;

	public ApiResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public ApiResult(int resultCode, String desc, byte[] data) {
		this.resultCode = resultCode;
		this.description = desc;
		this.bytedata = data;
	}

	/** The HTTP exchange succeeded. */
	public boolean isSuccess() {
		return resultCode == 200;
	}

	/** The API itself answered SUCCESS. */
	public boolean isApiSuccess() {
		return ApiResponse.SUCCESS.equals(errCode);
	}
}
