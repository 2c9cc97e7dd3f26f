/*
 * Receives each queued item on the dispatch thread, one item at a time.
 */
package org.garnevio.android.library.dispatch;

public interface ObjectCallback<T>{
	public void dispatch(T t);
}
