package com.taobao.android.ui.view;

import android.os.Handler;
import android.os.Message;

final class LoadingImageHandler extends Handler{

	private LoadingImageView view;

	/**
	 * super() binds to the calling thread's looper, so create this handler on the UI thread.
	 */
	LoadingImageHandler( final LoadingImageView view ) {
		
		super();
		
		this.view = view;
	}

	@Override
	public final void handleMessage( final Message msg ) {
		
		// Only this what code is acted on. All other messages are dropped.
		if ( msg.what == 43114 ) {
			
			// Trans a invalidate cmd to handler loop in order to execute in UIThread 
			this.view.invalidate();
		}
	}

}
