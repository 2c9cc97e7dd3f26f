/*
 * Binds DataSourceImpl to PageDataObject results, with a cache type of 0 unless one is given.
 */
package android.taobao.datalogic;

import android.app.Application;

public class ListDataSource extends DataSourceImpl {

	public ListDataSource(DLConnectorHelper dlConnector,Application app) {
		super(dlConnector,0,app,PageDataObject.class);
	}
	public ListDataSource(DLConnectorHelper dlConnector,int cacheType,Application app) {
		super(dlConnector,cacheType,app,PageDataObject.class);
	}
}
