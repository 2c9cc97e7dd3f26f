package android.taobao.datalogic;

/** Builds the URL of a page of a list and parses its answer, for DataSourceImpl. */
public interface DLConnectorHelper {
	String getApiUrl(Parameter param);

	Object syncPaser(byte[] data);
}
