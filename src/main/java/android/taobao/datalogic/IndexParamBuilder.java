package android.taobao.datalogic;

/** Pages by item index: "startIndex" (from 0) and "pageSize". */
public class IndexParamBuilder extends ParameterBuilder {
	@Override
	protected void putPage(Parameter p, int page) {
		p.putParam("startIndex", String.valueOf((page - 1) * pageSize));
		p.putParam("pageSize", String.valueOf(pageSize));
	}
}
