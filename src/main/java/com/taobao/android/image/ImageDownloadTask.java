/*
 * Loads one image on a background thread, reading it from the local file cache first and
 * downloading it only when that fails. A downloaded stream is written to disk and then decoded
 * from that file, so both paths produce the bitmap the same way. Back on the UI thread, the result
 * is checked against the manager's view-to-URL map before any failure is shown on the view.
 */
package com.taobao.android.image;

import android.os.AsyncTask;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.tejia.FileUtil;
import com.taobao.android.ui.view.LoadingImageView;

import java.io.InputStream;

final class ImageDownloadTask extends AsyncTask
{
    private ImageManager manager;

    ImageDownloadTask(ImageManager imageManager)
    {
        this.manager = imageManager;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        ImageRequest[] requests = (ImageRequest[])params;
        String tag = ImageManager.TAG;
        String threadMessage = "ImageAsyncDownloader.doInBackground's threadId = " + Thread.currentThread().getId();
        // Only the first request is handled; any further entries in params are ignored.
        String url = requests[0].url;
        ImageResult result = new ImageResult(this.manager);
        result.view = requests[0].view;
        result.url = url;
        result.bitmap = this.manager.getBitmapFromLocalFile(url);
        if (result.bitmap == null)
        {
            InputStream stream = HttpDownloader.requestStreamWithView(url, result.view);
            if (stream != null)
            {
                // The bitmap is decoded from the saved file, not from the stream, so a failed save
                // leaves the bitmap null.
                FileUtil.saveStreamToDisk(url, stream, result.view);
                result.bitmap = this.manager.getBitmapFromLocalFile(url);
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object resultObject)
    {
        ImageResult result = (ImageResult)resultObject;
        String tag = ImageManager.TAG;
        String threadMessage = "ImageAsyncDownloader.onPostExecute's threadId = " + Thread.currentThread().getId()
                + ",mImageViewUrlMap.size=" + this.manager.imageViewUrlMap.size();
        super.onPostExecute(result);
        this.manager.checkImageViewAlive("ImageAsyncDownloader", result);
        // The task entry for this URL is dropped on success and failure alike.
        this.manager.urlAsyncTaskMap.remove(result.url);
        if ((result != null) && (result.bitmap == null))
        {
            String currentUrl = this.manager.imageViewUrlMap.get(result.view);
            // Failure is shown only if the view still maps to this URL, so a view already reused
            // for another URL keeps its current state.
            if (result.url.equals(currentUrl))
                if ((result.view instanceof LoadingImageView))
                    ((LoadingImageView)result.view).setFailedLoadImage();
        }
    }
}
