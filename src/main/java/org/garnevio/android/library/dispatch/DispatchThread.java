/*
 * Runs the worker loop for an ObjectDispatcher. It waits on the owner's lock until flushing is on
 * and items are queued, then hands queued items to the callback one at a time. Once a stop is
 * requested it drains what is left and counts down stopLatch.
 */
package org.garnevio.android.library.dispatch;

final class DispatchThread extends Thread{
	private volatile boolean stopped = false;
	private ObjectDispatcher owner;

	DispatchThread(ObjectDispatcher owner){
		super();
		this.owner = owner;
	}

	public final void requestStop(boolean immediatelly){
		this.stopped = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run(){

		while(!stopped){
			// Checked again inside the lock, so a flush, enqueue or stop that arrives between this
			// check and taking the lock does not leave the thread waiting.
			if(!stopped && (!owner.flushing || owner.queue.isEmpty())){
				synchronized (owner.lock) {
					if(!stopped && (!owner.flushing || owner.queue.isEmpty())){
						try {
							// An interrupt is printed and the loop goes on.
							owner.lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if(owner.flushing){
				while(!owner.queue.isEmpty()){
					Object item = owner.queue.peek();
					if(item != null){
						owner.currentItem = item;
						owner.callback.dispatch(item);
						owner.currentItem = null;
						// The item stays queued while the callback runs, so start can remove the
						// item being delivered.
						owner.queue.remove(item);
					}
				}
			}

		}

		// drain what is left before signalling the stop
		while(!owner.queue.isEmpty()){
			Object item = owner.queue.peek();
			if(item != null){
				owner.currentItem = item;
				owner.callback.dispatch(item);
				owner.currentItem = null;
				owner.queue.remove(item);
			}
		}

		// stopLatch is set only by destroy.
		if(owner.stopLatch != null){
			owner.stopLatch.countDown();
		}

	}

}
