/*
 * Asynchronous MTOP client that delegates to one blocking MtopSyncClientV3 and runs each call on a
 * shared cached thread pool.
 */
package android.taobao.agoo.net.mtop;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the blocking client on a worker thread and hands the result to the handler.
 */
public class MtopAsyncClientV3 implements IMtopAsynClient {
	/**
	 * Shared by all instances; the cached pool starts a thread whenever none is idle, so
	 * concurrent calls don't wait on each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * The setters forward to this client, so they apply to the calls made after them.
	 */
	private final MtopSyncClientV3 client = new MtopSyncClientV3();

	@Override
	public void setDefaultAppkey(String appKey) {
		client.setDefaultAppkey(appKey);
	}

	@Override
	public void setDefaultAppSecret(String appSecret) {
		client.setDefaultAppSecret(appSecret);
	}

	@Override
	public void setBaseUrl(String url) {
		client.setBaseUrl(url);
	}

	@Override
	public void getV3(final Context context, final MtopRequest request, final MtopResponseHandler handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The handler runs on the pool thread, not the caller's; on failure it gets the
				// code and the Result text with code, message and data.
				Result result = client.getV3(context, request);
				if (result.isSuccess()) {
					handler.onSuccess(result.getData());
				} else {
					handler.onFailure(result.getRetCode(), result.toString());
				}
			}
		});
	}
}
