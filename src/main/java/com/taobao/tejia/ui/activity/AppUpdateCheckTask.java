/*
 * Checks for an app update off the UI thread, then reacts on the UI thread according to which
 * screen started the task. fetchVersion asks UpdateManager, stores any non-null result in a static
 * cache that isUpdateAvailable reads, and turns exceptions into a null result. On AboutUsActivity
 * the outcome becomes a toast, a new-version marker plus dialog, or an error message; on
 * TejiaActivity only a pending update shows the dialog.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.SchemeRegistry;
import com.taobao.tejia.data.UpdateManager;
import com.taobao.tejia.model.TrialConfig;

public final class AppUpdateCheckTask extends AsyncTask
{
	/**
	 * Shared by all instances; a null or failed check leaves the previous value in place.
	 */
	private static TrialConfig cachedVersion;
	private Context context;
	
	public AppUpdateCheckTask(Context context) {
		this.context = context;
	}
	
	public static boolean isUpdateAvailable()
	{
		// A sequence of 0 means no newer version, the same test onPostExecute uses.
		return cachedVersion != null && cachedVersion.getSequence() != 0;
	}
	
	private static TrialConfig fetchVersion() {
		TrialConfig update = null;
		try {
			update = UpdateManager.getInstance().checkUpdate();
			if (update != null)
			{
				cachedVersion = update;
			}
		}
		catch (Exception e) {
			// a failed check yields no result
		}
		return update;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchVersion();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		TrialConfig update = (TrialConfig) result;
		if (context instanceof AboutUsActivity) {
			if (update == null) {
				return;
			}
			// code 0 is a completed check; -1 carries a business error whose msg is shown, or a
			// generic string when msg is empty. Other codes show nothing.
			if(update.code == 0){
				if(update.getSequence() == 0) {
					ViewUtil.showToast(context, R.string.aboutus_app_is_newer);
				}else{
					((AboutUsActivity) context).findViewById(R.id.aboutus_app_update_new).setVisibility(View.VISIBLE);
					SchemeRegistry.showUpdateDialog(update.getSequence(),update.getLabel(),update.getTag());
				}
			}else if(update.code == -1){
				if(update.msg!=null&&update.msg.length()>0){
					ViewUtil.showToast(context, update.msg);
				}else{
					ViewUtil.showToast(context, R.string.http_business_fail);
				}
			}
		} else if (context instanceof TejiaActivity) {
			if (update != null && update.getSequence() != 0) {
				SchemeRegistry.showUpdateDialog(update.getSequence(),update.getLabel(),update.getTag());
			}
		}
	}
}
