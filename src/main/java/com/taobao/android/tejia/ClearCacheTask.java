/*
 * Empties the download cache on a background thread behind a horizontal progress dialog that
 * cannot be cancelled. The constructor builds the dialog and onPreExecute shows it.
 * onProgressUpdate advances it as each top-level entry of FileUtil.cacheDir is deleted, and
 * onPostExecute dismisses it and shows a toast when clearing succeeded.
 */
package com.taobao.android.tejia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.tejia.R;

import java.io.File;

public final class ClearCacheTask extends AsyncTask<Object, Object, Object> {

	private ProgressDialog progressDialog;

	private Context context;

	public ClearCacheTask(Context context) {
		this.context = context;
		progressDialog = ViewUtil.createProgressDialog(this.context,
				R.string.clearing_cache);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(Object... args) {
		boolean result = false;
		File dir = new File(FileUtil.cacheDir);
		if (dir.exists() && dir.isDirectory()) {
			String[] children = dir.list();
			// Progress counts top-level entries, such as the numbered bucket folders, not the
			// files inside them.
			int total = children.length;// 待删除的条目数
			progressDialog.setMax(total);
			int progress = 0;
			for (int i = 0; i < total; i++) {
				boolean success = FileUtil.deleteRecursively(new File(dir,
						children[i]));
				if (success) {
					// The value is published before the increment, so the first successful delete
					// reports 0 and the third reports 2.
					publishProgress(new Integer[] { progress });
					progress++;
				} else {
					// On the first failed delete the task stops, re-initialising cacheDir first
					// so buckets already removed are recreated.
					FileUtil.cacheDir = FileUtil.initDownloadDir();
					return false;
				}
			}
			result = true;
			// Recreates the bucket folders deleted above, so later saves into cacheDir/<n> find
			// their folder.
			FileUtil.cacheDir = FileUtil.initDownloadDir();
		}
		// The result is also false when the cache directory does not exist, so no toast appears in
		// that case.
		return result;
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// The cast holds because doInBackground publishes only Integer arrays.
		Integer[] progress = (Integer[]) values;
		super.onProgressUpdate(progress);
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Boolean) result);
		progressDialog.dismiss();
		// The completion toast is shown only when clearing succeeded.
		if (Boolean.TRUE.equals(result)) {
			ViewUtil.showToast(context, R.string.setting_clear_cache_complete);
		}
	}
}
