package android.taobao.datalogic;

/** Pages by number: "pageNo" (from 1) and "pageSize". */
public class PageParamBuilder extends ParameterBuilder {
	@Override
	protected void putPage(Parameter p, int page) {
		p.putParam("pageNo", String.valueOf(page));
		p.putParam("pageSize", String.valueOf(pageSize));
	}
}
