/*
 * Queues items and hands them to the callback on one daemon thread, which the first enqueue
 * starts. Nothing is delivered until flush turns flushing on. lock guards the wait and notify
 * between callers and that thread.
 */
package org.garnevio.android.library.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ObjectDispatcher<T>{
	private DispatchThread thread = null;
	ConcurrentLinkedQueue<T> queue = null;
	Object lock = null;
	ObjectCallback<T> callback = null;
	boolean flushing = true;
	T currentItem = null;
	CountDownLatch stopLatch = null;
	private boolean stopping = false;
	private volatile boolean destroyed = false;


	public ObjectDispatcher(ObjectCallback<T> callback, boolean autoFlush){
		this.queue = new ConcurrentLinkedQueue<T>();
		this.lock = new Object();
		this.callback = callback;
		// This overrides the field's initial true, so a new dispatcher holds items until flush is
		// called.
		this.flushing = false;
	}

	/**
	 * 允许分发线程处理队列中的对象
	 * @param clearAll 未使用
	 */
	public final void flush(boolean clearAll){

		if(!destroyed){
			synchronized (lock) {
				this.flushing = true;
				lock.notify();
			}
		}

	}

	public final int size(){
		return queue != null?queue.size():0;
	}

	public final boolean isDestroyed(){
		return this.destroyed;
	}

	public final void wakeUp(){
		if(!destroyed && thread != null){
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public final void start(){
		// Runs only when there is no live thread, or when called from the dispatch thread itself.
		// First it drops the item being delivered so the new thread does not repeat it.
		if(!destroyed && (thread == null || !thread.isAlive() || thread == Thread.currentThread())){
			if(currentItem != null && queue.contains(currentItem)){
				queue.remove(currentItem);
			}
			thread = null;
			thread = new DispatchThread(this);
			thread.setName("ObjectDispatchThread");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public final void enqueue(T item){
		// Items are ignored silently after destroy, while stopping, with no callback, or when
		// null.
		if(!destroyed && !stopping && callback != null && item != null){
			if(thread == null){
				thread = new DispatchThread(this);
				thread.setName("ObjectDispatchThread");
				thread.setDaemon(true);
				thread.start();
			}
			// The offer and notify happen under the lock, so the wakeup cannot fall between the
			// thread's check and its wait.
			synchronized (lock) {
				queue.offer(item);
				lock.notify();
			}
		}

	}
	public final void destroy(){

		if(!destroyed){

			destroyed = true;
			stopping = true;
			Thread current = Thread.currentThread();
			// This compares names, and every dispatch thread is named ObjectDispatchThread.
			if(thread != null && current != null && !current.getName().equals(thread.getName())){
				synchronized(lock){
					stopLatch = new CountDownLatch(1);
					thread.requestStop(true);
					lock.notify();
				}
				try {
					// Waits for the drain or for 3000 ms, whichever comes first.
					stopLatch.await(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if(thread != null){
				// When called from the dispatch thread, it only sets the stop flag without
				// waiting. The loop sees the flag at its next check.
				synchronized(lock){
					stopLatch = new CountDownLatch(1);
					thread.requestStop(true);
				}
			}
		}
	}
}
