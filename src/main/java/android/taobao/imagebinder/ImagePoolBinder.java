/*
 * Binds images from the shared ImagePool to ImageViews and keeps their downloads in a queue of
 * urls, mUrlsToLoad. The nested ImageGroupImp is the side the pool talks to: scheduleNext hands
 * out queued urls one by one, feedImage reports results and onProgress forwards progress.
 * mDownloadIndex is a cursor into that queue, shared by binder and group and always changed under
 * the list's lock. mIsPaused is written by the group's pause, resume and destroy. While paused,
 * setImageDrawableDelay parks view-to-url requests in mUrlContainer, and resumeDownload binds them
 * later.
 */
package android.taobao.imagebinder;

import sdk.image.core.monitor.Monitor;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.widget.ImageView;

import com.taobao.image.pool.ImageFeedback;
import com.taobao.image.pool.ImagePool;
import com.taobao.image.pool.ImageRequest;
import com.taobao.image.pool.ImageTarget;
import com.taobao.image.pool.bitmap.CachedDrawable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePoolBinder extends ImageBinder {
    /**
     * Cache policy passed both to ImagePool.getImage in getDrawable and to the download group.
     */
    private int mCachePolicy;
    /**
     * Position in mUrlsToLoad of the next url scheduleNext hands out; entries before it have
     * already been handed to the pool.
     */
    int mDownloadIndex = 0;
    boolean mIsPaused = false;
    /**
     * Holds only the latest url requested for each view while paused; a second request for the
     * same view replaces the first.
     */
    private ConcurrentHashMap<ImageView, String> mUrlContainer = new ConcurrentHashMap(16);
    ImageGroupImp mImageGroup;
    /**
     * Download queue; read and changed only inside synchronized blocks on this list, together with
     * mDownloadIndex.
     */
    ArrayList<String> mUrlsToLoad = new ArrayList();

    /**
     * Each constructor builds the download group with the same name, priority and cache policy, so
     * the group exists before any download is queued.
     */
    public ImagePoolBinder(int maxSize, String name, Application context, int priority, int cachePolicy) {
        super(maxSize, context);
        this.mCachePolicy = cachePolicy;
        this.mImageGroup = new ImageGroupImp(this, name, context, priority, cachePolicy);
    }

    public ImagePoolBinder(int maxSize, String name, Application context, int priority, int cachedPolicy, Monitor monitor) {
        super(maxSize, context, monitor);
        this.mCachePolicy = cachedPolicy;
        this.mImageGroup = new ImageGroupImp(this, name, context, priority, cachedPolicy);
    }

    /**
     * Uses the superclass's no-argument constructor, so no maxSize or monitor is given.
     */
    public ImagePoolBinder(String name, Application context, int priority, int cachePolicy) {
        this.mCachePolicy = cachePolicy;
        this.mImageGroup = new ImageGroupImp(this, name, context, priority, cachePolicy);
    }

    @Override
    protected Drawable getDrawableInMem(String drawableUrl) {
        ImageRequest drawable = ImagePool.getInstance().getCachedImage(drawableUrl);
        BitmapDrawable bitmapDrawable = null;
        if (drawable != null) {
            bitmapDrawable = (BitmapDrawable) drawable.toDrawable(null);
        }
        return bitmapDrawable;
    }

    @Override
    protected void releaseDrawable(Drawable drawable) {
        if (drawable != null) {
            ImageRequest image = ((CachedDrawable) drawable).getImage();
            if (image != null) {
                ImagePool.getInstance().releaseImage(image);
            } else {
                TaoLog.Loge("TaoSdk.ImgPool", "releaseDrawable not released");
            }
        }
    }

    @Override
    protected BitmapDrawable getDrawable(String url) {
        BitmapDrawable bitmapDrawable = null;
        ImageRequest imageRequest = ImagePool.getInstance().getImage(url, this.mCachePolicy);
        if (imageRequest != null) {
            if (this.mConvertor != null) {
                bitmapDrawable = (BitmapDrawable) imageRequest.toDrawable(this.mConvertor);
            } else {
                bitmapDrawable = (BitmapDrawable) imageRequest.toDrawable(null);
            }
        }
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            TaoLog.Logw("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
            bitmapDrawable = null;
        }
        return bitmapDrawable;
    }

    @Override
    protected void cancelDownload(String url) {
        TaoLog.Logd("ImagePoolBinder", "cancelDownload:" + url);
        ImagePool.getInstance().cancelImage(url);
        synchronized (this.mUrlsToLoad) {
            removeDownloadUrl(url);
        }
    }

    @Override
    protected void downloadImg(String url) {
        TaoLog.Logd("ImagePoolBinder", "downloadImg:" + url);
        synchronized (this.mUrlsToLoad) {
            this.mUrlsToLoad.add(url);
        }
        if (!this.mIsPaused) {
            resumeDownload();
        }
    }

    @Override
    public boolean setImageDrawableDelay(String url, ImageView image) {
        boolean success = false;
        if (this.mIsPaused) {
            // remember the request and bind it once downloading resumes
            this.mUrlContainer.put(image, url);
            // Clears the view so it does not keep showing an older image until the deferred
            // binding runs.
            image.setImageDrawable(null);
        } else {
            // Drops any parked url for this view, so a later resume cannot overwrite this binding
            // with an older request.
            this.mUrlContainer.remove(image);
            success = setImageDrawable(url, image);
        }
        return success;
    }

    @Override
    public void pauseDownload() {
        this.mImageGroup.pause();
    }

    @Override
    public void resumeDownload() {
        // The group's resume clears mIsPaused, which lets the parked bindings below run and the
        // map be emptied.
        this.mImageGroup.resume();
        if (!this.mIsPaused) {
            for (Map.Entry<ImageView, String> e : this.mUrlContainer.entrySet()) {
                ImageView imgv = e.getKey();
                setImageDrawable(e.getValue(), imgv);
            }
            this.mUrlContainer.clear();
        }
    }

    @Override
    public void destroy() {
        // The group is destroyed first, which sets mIsPaused and removes it from the pool, so no
        // further urls are scheduled before parked requests are dropped and recycle runs.
        this.mImageGroup.destroy();
        this.mUrlContainer.clear();
        recycle();
    }

    /**
     * Caller must hold the mUrlsToLoad lock; only the first occurrence is removed. Example: queue
     * [a, b, c] with cursor 2; removing a (index 0) moves the cursor to 1, so c is still next,
     * while removing c (index 2) leaves the cursor at 2.
     */
    final void removeDownloadUrl(String url) {
        int index = this.mUrlsToLoad.indexOf(url);
        if (index < this.mDownloadIndex && index != -1) {
            this.mDownloadIndex--;
        }
        if (index != -1) {
            try {
                this.mUrlsToLoad.remove(index);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void clearCache() {
        // Clears the pool's cache only for cache policy 0; other policies leave it untouched.
        if (this.mImageGroup.getCachePolicy() == 0) {
            ImagePool.getInstance().clearCache(0);
        }
    }

    /**
     * Download group registered with the pool; it routes scheduling and results back to its owning
     * binder.
     */
    public static class ImageGroupImp extends ImageFeedback
    {
        final ImagePoolBinder binder;

        public ImageGroupImp(ImagePoolBinder binder, String name, Application context, int priority, int cachePolicy)
        {
            super(name, context, priority, cachePolicy);
            this.binder = binder;
            // Registers itself as its own image listener; destroy sets the listener back to null.
            setImageListener(this);
            start();
        }

        @Override
        public void appendList(ArrayList list)
        {
        }

        @Override
        public void appendURIList(ArrayList list)
        {
        }

        @Override
        public void clear()
        {
            if (binder.mImageGroup.getCachePolicy() == 0)
                ImagePool.getInstance().clearCache(0);
        }

        @Override
        public void deleteImage(String url)
        {
        }

        @Override
        public void destroy()
        {
            // Setting the pause flag first makes scheduleNext return null from here on.
            binder.mIsPaused = true;
            clear();
            setImageListener(null);
            ImagePool.getInstance().removeGroup(this);
        }

        @Override
        public void feedImage(int status, String url, int token)
        {
            // Status 0 is success: the url leaves the queue and the binder is told, with the token
            // scheduleNext gave it.
            if (status == 0)
            {
                TaoLog.Logd("ImagePoolBinder", "downloadSuccess:" + url);
                synchronized (binder.mUrlsToLoad)
                {
                    binder.removeDownloadUrl(url);
                }
                binder.onImageDownloaded(url, token);
            }
            else
            {
                TaoLog.Logd("ImagePoolBinder", "downloadFailed:" + url);
                synchronized (binder.mUrlsToLoad)
                {
                    // On failure the url moves to the end of the queue, unless status is -2, so it
                    // is retried after the others. Example: [a, b, c] with cursor 3 and b failing
                    // gives cursor 2 and [a, c, b], so b is handed out again. An unknown url gives
                    // index -1, whose remove throws and is caught, so nothing is re-added.
                    int index = binder.mUrlsToLoad.indexOf(url);
                    if ((index < binder.mDownloadIndex) && (index != -1))
                    {
                        binder.mDownloadIndex -= 1;
                    }
                    try
                    {
                        binder.mUrlsToLoad.remove(index);
                        if (status != -2)
                            binder.mUrlsToLoad.add(url);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Unless paused, keeps scheduling after a failure and restores the group's own priority.
                if (!binder.mIsPaused)
                    resume();
            }
        }

        @Override
        public void onProgress(String id, int received, int total, String url, int token)
        {
            // Progress is passed on to the binder keyed by url; id and token are not used.
            binder.onImageProgress(url, received, total);
        }

        @Override
        public void pause()
        {
            // move this group from its own priority down to priority 2
            ImagePool.getInstance().changePriority(this, m_priority, 2);
            // The pause flag is set after the priority change, and resume undoes both.
            binder.mIsPaused = true;
        }

        @Override
        public void resume()
        {
            ImagePool.getInstance().changePriority(this, 2, m_priority);
            binder.mIsPaused = false;
        }

        @Override
        public ImageTarget scheduleNext()
        {
            TaoLog.Logd("ImagePoolBinder", "scheduleNext" + toString() + "ispause: " + binder.mIsPaused);
            if (binder.mIsPaused)
                return null;
            synchronized (binder.mUrlsToLoad)
            {
                int size = binder.mUrlsToLoad.size();
                while (binder.mDownloadIndex < size)
                {
                    try
                    {
                        String url = binder.mUrlsToLoad.get(binder.mDownloadIndex);
                        binder.mDownloadIndex += 1;
                        TaoLog.Logd("ImagePoolBinder", "get url to download:" + toString() + url);
                        if (url == null)
                            continue;
                        ImageTarget target = new ImageTarget();
                        target.token = binder.mDownloadIndex;
                        target.image = ImagePool.getInstance().createImage(url, m_cachePolicy);
                        return target;
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
        }

        @Override
        public boolean setActiveWindow(int firstVisibleItem, int visibleItemCount)
        {
            // Always reports true and ignores the window it is given.
            return true;
        }

        @Override
        public void setHandlerList(ArrayList list)
        {
        }

        public void setURIList(ArrayList list)
        {
        }
    }
}
