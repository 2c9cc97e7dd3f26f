package android.taobao.threadpool2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs one task on the shared pool of background threads. */
public class SingleTask {
	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SingleTask");
			t.setDaemon(true);
			return t;
		}
	});
	private final Runnable task;

	/** The pool starts every task at once, whatever its priority. */
	public SingleTask(Runnable task, int priority) {
		this.task = task;
	}

	public void start() {
		pool.execute(task);
	}
}
