package android.taobao.datalogic;

/** Pages by page id: "pageId" (from 1) and "pageSize". */
public class IdPageParamBuilder extends ParameterBuilder {
	@Override
	protected void putPage(Parameter p, int page) {
		p.putParam("pageId", String.valueOf(page));
		p.putParam("pageSize", String.valueOf(pageSize));
	}
}
