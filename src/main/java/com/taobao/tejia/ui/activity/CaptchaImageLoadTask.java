/*
 * Downloads the captcha image for the login screen in the background and puts it into
 * checkCodeImage on the main thread.
 */
package com.taobao.tejia.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.taobao.android.net.HttpDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示Captcha图片到界面
 */
final class CaptchaImageLoadTask extends AsyncTask<Object, Object, Object> {
	private LoginActivity loginActivity;

	CaptchaImageLoadTask(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Bitmap bitmap = null;
		// params[0] must be the captcha URL string; a null stream leaves the bitmap null.
		InputStream inputStream = HttpDownloader.requestStream((String) params[0]);
		if (inputStream != null) {
			try {
				// The stream is closed in the finally block even when decoding throws, and a
				// failure to close is ignored.
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// A null bitmap, from a failed download or decode, leaves the image already on screen in
		// place.
		if (bitmap != null) {
			loginActivity.checkCodeImage.setImageBitmap(bitmap);
		}
	}
}
