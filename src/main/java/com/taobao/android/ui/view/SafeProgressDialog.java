/*
 * Wraps the stock progress dialog so that show, hide, dismiss and cancel take effect only when the
 * dialog's own context is the very object TApplication.getContext() returns. Each of the four
 * methods first unwraps one level of ContextWrapper, logs both contexts and then compares them.
 * When the contexts differ, the call is logged and then dropped. show also catches any
 * RuntimeException from the platform and logs it instead of passing it on.
 */
package com.taobao.android.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.taobao.android.TApplication;

/**
 *  进度条，重写了一些方法
 *
 */

public final class SafeProgressDialog extends ProgressDialog {

	public SafeProgressDialog( final Context context ) {
		
		super( context );
	}

	@Override
	public final void cancel() {
		
		// Compared below by reference, not by equals.
		Context curActivity = TApplication.getContext();
		Context context = getContext();
		
		// ContextWrappper, need fetch base context
		if ( context instanceof ContextWrapper ) {

			// Only one level is unwrapped, so a context wrapped twice still fails the identity
			// test below.
			context = (( ContextWrapper ) context ).getBaseContext();
		}
		
		Log.d("SafeProgressDialog","cancel context=" + context + ", curActivity=" + curActivity );
		// When the contexts differ, nothing is cancelled, so a dialog built for a context that is
		// no longer current stays open after this call.
		if ( curActivity == context ) {

			super.cancel();
		}
	}

	@Override
	public final void dismiss() {
		
		Context curActivity = TApplication.getContext();
		Context context = getContext();
		
		// ContextWrappper, need fetch base context
		if ( context instanceof ContextWrapper ) {

			context = (( ContextWrapper ) context ).getBaseContext();
		}
		
		Log.d("SafeProgressDialog","dismiss context=" + context + ", curActivity=" + curActivity );
		if ( curActivity == context ) {

			super.dismiss();
		}
	}

	/** 
	 * @see android.app.Dialog#hide()
	 */
	@Override
	public final void hide() {

		Context curActivity = TApplication.getContext();
		Context context = getContext();
		
		// ContextWrappper, need fetch base context
		if ( context instanceof ContextWrapper ) {

			context = (( ContextWrapper ) context ).getBaseContext();
		}
		
		Log.d("SafeProgressDialog","hide context=" + context + ", curActivity=" + curActivity );
		if ( curActivity == context ) {
			
			super.hide();
		}
	}

	@Override
	public final void show() {
		
		Context curActivity = TApplication.getContext();
		Context context = getContext();
		
		// ContextWrappper, need fetch base context
		if ( context instanceof ContextWrapper ) {

			context = (( ContextWrapper ) context ).getBaseContext();
		}
		
		Log.d("SafeProgressDialog","show context=" + context + ", curActivity=" + curActivity );
		if ( curActivity == context ) {

			try {
				
				// A RuntimeException thrown here is logged by the catch below and not rethrown, so
				// the caller carries on as if the dialog had been shown.
				super.show();
				
			} catch ( RuntimeException e ) {
				
				// Throw a exception, try ignore it now
				Log.e("SafeProgressDialog", Log.getStackTraceString( e ) );
			}
		}
	}
}
