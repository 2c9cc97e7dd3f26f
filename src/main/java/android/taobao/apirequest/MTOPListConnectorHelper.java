package android.taobao.apirequest;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

/**
 * The MTOP helper of a paged list: the page's parameters go into "data", and the answer becomes a
 * PageDataObject through toPageData, which a list's caller gives for its answer's shape.
 */
public abstract class MTOPListConnectorHelper extends MTOPConnectorHelper {
	private Parameter param;

	public MTOPListConnectorHelper(Class<?> outDoClass) {
		super(outDoClass);
	}

	public MTOPListConnectorHelper(Class<?> outDoClass, String baseUrl) {
		super(outDoClass, baseUrl);
	}

	public void setParam(Parameter param) {
		this.param = param;
	}

	@Override
	protected Parameter getDataParam() {
		return param;
	}

	/** The items and total number of a successful answer, parsed into the output class. */
	protected abstract PageDataObject toPageData(Object outDo);

	/** A PageDataObject holding the answer's items, its ApiResult and its error code and text. */
	@Override
	public Object syncPaser(byte[] buffer) {
		ApiResult result = (ApiResult) super.syncPaser(buffer);
		PageDataObject page = null;
		if (result.isApiSuccess()) {
			page = toPageData(result.data);
		}
		if (page == null) {
			page = new PageDataObject();
		}
		page.result = result;
		page.errorCode = result.errCode;
		page.errStr = result.errDescription;
		return page;
	}
}
