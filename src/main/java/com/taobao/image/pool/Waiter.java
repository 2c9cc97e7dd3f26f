package com.taobao.image.pool;

/**
 * <code>Waiter</code> records downloading-same-image waiters for an executor
 * while it will be feedback with image drawable when downloading is complete.
 */
final class Waiter {
	ImageFeedback target ;
	int token ;

	/**
	 * The executor argument is not kept; only the target and its token are.
	 */
	Waiter(ImageExecutor executor, ImageFeedback target, int token) {
		this.target = target ;
		this.token = token ;
	}
}
