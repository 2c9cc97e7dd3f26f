package com.taobao.android.ui.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.taobao.android.image.ImageManager;

/**
 * Tells the ImageManager when a fling starts and when it ends.
 */
public final class ScrollStateListener implements OnScrollListener{

	private int lastScrollState;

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

		// A fling counts as ended only on a direct FLING to IDLE change. Passing through
		// TOUCH_SCROLL first never triggers the reload.
		if ( scrollState == OnScrollListener.SCROLL_STATE_FLING ) {

			this.callback.updateFlingStatus( true );
			
		} else if ( this.lastScrollState == OnScrollListener.SCROLL_STATE_FLING && scrollState == OnScrollListener.SCROLL_STATE_IDLE ) {

			// Fling has ended: leave fling mode and reload the bitmaps
			this.callback.updateFlingStatus( false );
			this.callback.reloadBitmapOnFlingEnd();
		}
		
		// Must come after the checks above, because they compare against the previous state.
		this.lastScrollState = scrollState;
	}

}
