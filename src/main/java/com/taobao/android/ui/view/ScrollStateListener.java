package com.taobao.android.ui.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.taobao.android.image.ImageManager;

/**
 * Tells the ImageManager when a fling starts and when it ends.
 */
public final class ScrollStateListener implements OnScrollListener{

	private int lastScrollState;

	private boolean flinging;

	private ImageManager callback;

	public ScrollStateListener( ImageManager callback ) {
		
		super();
		
		this.callback = callback;
	}

	@Override
	public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
		
	}

	@Override
	public final void onScrollStateChanged( AbsListView listView, int scrollState ) {
		
		String stateLog = "onScrollStateChanged's scrollState = " + scrollState + ",mLastScrollState=" + lastScrollState;

		// A fling counts as ended when the list next reaches IDLE, even if it passes
		// through TOUCH_SCROLL first.
		if ( scrollState == OnScrollListener.SCROLL_STATE_FLING ) {

			this.flinging = true;
			this.callback.updateFlingStatus( true );
			
		} else if ( this.flinging && scrollState == OnScrollListener.SCROLL_STATE_IDLE ) {

			// Fling has ended: leave fling mode and reload the bitmaps
			this.flinging = false;
			this.callback.updateFlingStatus( false );
			this.callback.reloadBitmapOnFlingEnd();
		}
		
		// Must come after the log line above, because it reports the previous state.
		this.lastScrollState = scrollState;
	}

}
