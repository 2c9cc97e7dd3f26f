/*
 * Decodes a local image file on a background thread, scaled to the width and height in an
 * ImageRequest, and hands the ImageResult back to the owning ImageManager on the UI thread. When
 * the request asks for it, the decoded bitmap is also saved as a JPEG in the thumbnail directory.
 * The manager registers the task in urlAsyncTaskMap before execute, and onPostExecute removes that
 * entry.
 */
package com.taobao.android.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.android.tejia.FileUtil;
import com.taobao.android.tejia.PhotoUtil;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class AutoSizeLoadTask extends AsyncTask {

    AutoSizeLoadTask(ImageManager imageManager) {
        this.imageManager = imageManager;
    }

    private ImageManager imageManager;

    private ImageResult loadBitmap(ImageRequest... params) {
        ImageResult result = new ImageResult(imageManager);
        result.view = params[0].view;
        // Uses the same path#width#height key that loadPicByLocalPathCompress stores for the view,
        // so checkImageViewAlive can match the result to the view's current request.
        result.url = ImageManager.buildKey(params[0].url, params[0].width, params[0].height);
        Bitmap decodeSampledBitmap = null;
        final File file = new File(params[0].url);
        try {
            decodeSampledBitmap = PhotoUtil.decodeSampledBitmap(file, params[0].width, params[0].height);

            if (decodeSampledBitmap != null && params[0].useCache) {
                final String md5Digest = CommonUtils.md5Hex(params[0].url.getBytes());
                // The file name is the MD5 hex of the path, so the same path always writes to the
                // same thumbnail file.
                final File cacheFile = new File(FileUtil.getThumbnailDir(), md5Digest);
                FileOutputStream fout;
                try {
                    fout = new FileOutputStream(cacheFile);
                    decodeSampledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                    fout.close();
                } catch (FileNotFoundException e) {

                } catch (IOException e) {
                }

            }
        } catch (OutOfMemoryError e) {
            Log.e(ImageManager.TAG, "PhotoUtil.readBitmapAutoSize " + e.getMessage() + " by url = " + result.url);
            // The decode is retried once, and only if a recycling pass actually ran; otherwise the
            // bitmap stays null and the view is left unchanged.
            final boolean recycled = imageManager.recycleNotUsedBitmap("OOM-AsyncLoadFileForAutoSize");
            if (recycled) {
                decodeSampledBitmap = PhotoUtil.decodeSampledBitmap(file, params[0].width, params[0].height);
            }

        }

        result.bitmap = decodeSampledBitmap;
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap((ImageRequest[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ImageResult imageResult = (ImageResult) result;
        imageManager.checkImageViewAlive("AsyncLoadFileForAutoSize", imageResult);
        // Removing the key lets a later request for the same path and size start a new task
        // instead of being treated as already loading.
        imageManager.urlAsyncTaskMap.remove(imageResult.url);

    }

}
