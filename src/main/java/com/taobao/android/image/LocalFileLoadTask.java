/*
 * Loads a full-size bitmap from a local path on a background thread through
 * ImageManager.decodeStream. Then, on the UI thread, it lets the manager display or cache the
 * bitmap and removes the path from the in-flight task map.
 */
package com.taobao.android.image;

import android.os.AsyncTask;

import com.taobao.android.tejia.FileUtil;

final class LocalFileLoadTask extends AsyncTask {

    LocalFileLoadTask(ImageManager imageManager) {
        this.imageManager = imageManager;
    }

    private ImageManager imageManager;

    @Override
    protected final Object doInBackground(Object[] params) {
        ImageRequest[] imageRequest = (ImageRequest[]) params;
        String log = "AsyncLoadLocalFile.doInBackground's threadId = " + Thread.currentThread().getId();

        final String localPath = imageRequest[0].url;
        ImageResult result = new ImageResult(imageManager);
        result.view = imageRequest[0].view;
        // The key is the raw path, matching what loadPicByLocalPath stored for the view, so
        // checkImageViewAlive can recognise it.
        result.url = localPath;
        result.bitmap = imageManager.decodeStream(localPath, FileUtil.openStreamByPath(localPath));
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ImageResult imageResult = (ImageResult) result;

        String log = "AsyncLoadLocalFile.onPostExecute's threadId = " + Thread.currentThread().getId() + ",mImageViewUrlMap.size="
                + imageManager.imageViewUrlMap.size();
        super.onPostExecute(result);
        imageManager.checkImageViewAlive("ImageAsyncDownloader", imageResult);
        // Removing the path lets a later request for it start a new task instead of being skipped
        // as already loading.
        imageManager.urlAsyncTaskMap.remove(imageResult.url);

    }

}
