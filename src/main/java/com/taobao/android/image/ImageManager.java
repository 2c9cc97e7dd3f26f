/*
 * Caches and displays bitmaps for ImageViews, with one manager per activity name kept in a static
 * registry. Each load first checks an in-memory map from key to bitmap. On a miss it records the
 * key the view now wants and starts a background task, tracked by key, which calls
 * checkImageViewAlive so a result is shown only if the view still wants that key. During a fling
 * no tasks start, and the wanted keys are queued for reloadBitmapOnFlingEnd. After each display
 * the total cached size is checked against a limit, and bitmaps no view refers to are recycled.
 */
package com.taobao.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.FileUtil;
import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

public final class ImageManager {

    static String TAG = "ImageManager";
    /**
     * Registry of managers by activity name; getInstance fills it lazily, and recycleAllBitmap
     * removes the entry so the next getInstance for that name builds a fresh manager.
     */
    private static Map<String, ImageManager> instances = Collections.synchronizedMap(new HashMap<String, ImageManager>());
    String activity;
    private boolean isReady = false;
    /**
     * Set by updateFlingStatus; while true, the loaders record the wanted key but start no task.
     */
    private boolean isViewOnFling = false;
    /**
     * Guards recycleNotUsedBitmap against a nested pass; a call made while it is true returns
     * false.
     */
    private boolean isRecycling = false;
    private double cacheSize = 0.0;
    /**
     * Memory cache from key (plain path, path#width#height, download url, or one of these plus
     * #Rotate or #Round) to bitmap; recycled entries are dropped on lookup by getBitmapFromCache.
     */
    private ConcurrentHashMap<String, Bitmap> bitmapRefCache = new ConcurrentHashMap<String, Bitmap>();
    /**
     * The key each view currently wants; a cached key that appears here as a value is spared by
     * recycleNotUsedBitmap.
     */
    ConcurrentHashMap<ImageView, String> imageViewUrlMap = new ConcurrentHashMap<ImageView, String>();
    /**
     * Views whose key was recorded during a fling, replayed and then cleared by
     * reloadBitmapOnFlingEnd.
     */
    private ConcurrentHashMap<ImageView, String> toReloadImageViewUrlMap = new ConcurrentHashMap<ImageView, String>();
    /**
     * In-flight tasks by key; the local loaders skip a second task for a key already present, and
     * the local load tasks remove their key in onPostExecute.
     */
    ConcurrentHashMap<String, AsyncTask> urlAsyncTaskMap = new ConcurrentHashMap<String, AsyncTask>();
    // Cache limit in KB, compared against calculateCacheSize().
    private double maxCacheSize = (TApplication.getMemoryClass() << 10) * 0.33;

    // Reads the image for the url from the local file cache, or returns null when it is not there.
    Bitmap getBitmapFromLocalFile(String url) {
        // decodeStream closes the stream, so nothing is left open here.
        InputStream stream = FileUtil.openCachedStream(url);
        Bitmap bitmap;
        if (stream != null) {
            String log = "Local File has cached Image by URL = " + url;
            bitmap = decodeStream(url, stream);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the cached bitmap only when JVM caching is allowed and the bitmap is still usable. A
     * recycled entry is removed so later lookups miss instead of handing a dead bitmap to a view.
     * With allowJvmCache false the map is not read and the result is null.
     */
    private Bitmap getBitmapFromCache(String currentMethod, String url, boolean allowJvmCache) {
        Bitmap bitmap = null;
        if (allowJvmCache) {
            bitmap = bitmapRefCache.get(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                String log = currentMethod + " mBitmapRefCache has cached by URL = " + url + ", bitmap=" + bitmap + ", mActivity=" + activity;
            } else if (bitmap != null && bitmap.isRecycled()) {
                String log = currentMethod + " mBitmapRefCache softRef has been gc by URL = " + url + ", bitmap=" + bitmap + ", mActivity=" + activity;
                bitmapRefCache.remove(url);
                bitmap = null;
            } else {
                String log = currentMethod + " mBitmapRefCache has no cached by URL = " + url + ", bitmap=" + bitmap + ", mActivity=" + activity;
                bitmap = null;
            }
        } else {
            String log = currentMethod + " getBitmapFromCacheByUrl is return by URL = " + url + ", allowJvmCache=" + allowJvmCache + ", mActivity="
                    + activity;
        }
        return bitmap;
    }

    /**
     * width and height are passed as one-element arrays, and their first elements after the call
     * give the size of the ARGB_8888 bitmap.
     */
    public static Bitmap decodeWebp(byte[] data) {
        int[] width = { 0 };
        int[] height = { 0 };
        byte[] bitmap = com.google.webp.a_2.a(data, data.length, width, height);
        int[] colors = new int[bitmap.length / 4];
        // ByteBuffer reads big-endian, so each four bytes become one packed colour int with the
        // first byte as its high (alpha) byte; for example, 16 bytes yield 4 pixels.
        ByteBuffer.wrap(bitmap).asIntBuffer().get(colors);
        return Bitmap.createBitmap(colors, width[0], height[0], Bitmap.Config.ARGB_8888);

    }

    /**
     * Returns the manager for the activity name, creating and registering one on first use.
     */
    public static ImageManager getInstance(String activity) {
        ImageManager manager = instances.get(activity);
        if (manager == null) {
            manager = new ImageManager(activity);
            instances.put(activity, manager);
            String log = "getInstance exec activity=" + activity + ", mActivityImageManagerMap.size = " + instances.size();

        }
        return manager;
    }

    /**
     * Example: buildKey("/sdcard/a.jpg", 200, 100) gives "/sdcard/a.jpg#200#100", so the same file
     * at different sizes gets separate cache entries.
     */
    static String buildKey(String url, int outWidth, int outHeight) {
        return url + "#" + outWidth + "#" + outHeight;
    }

    private ImageManager(String activity) {
        this.activity = activity;
    }

    /**
     * Caches the bitmap under the view's url tag, may swap in a rotated and/or rounded copy,
     * displays the result, then trims the cache if it is over its limit. Derived copies are cached
     * under the tag key plus "#Rotate" or "#Round", and the view is remapped to that key, so the
     * undecorated bitmap is no longer held by this view in recycleNotUsedBitmap.
     */
    private void setViewByBitmap(final ImageView imageView, Bitmap bitmap, boolean isReload) {
        if (bitmap != null) {
            String currentUrl = (String) imageView.getTag(R.id.tag_image_url);
            String log = "setViewByBitmap exec activity=" + activity + ", bitmap=" + bitmap + ", imageView=" + imageView + ", url=" + currentUrl;
            putUrlBitmapMapping("setViewByBitmap", currentUrl, imageView, bitmap);
            Boolean isRotate = (Boolean) imageView.getTag(R.id.tag_image_rotate);
            Boolean allowJvmCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
            if (isRotate != null && isRotate) {
                String url = currentUrl + "#Rotate";
                // A missing jvm-cache tag counts as allowed.
                final Bitmap cachedBitmap = getBitmapFromCache("judgeRotate", url, allowJvmCache != null ? allowJvmCache : true);
                if (cachedBitmap != null) {
                    putImageViewUrlMapping("judgeRotate-Mem", imageView, url);
                    bitmap = cachedBitmap;
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Only wide images are rotated: 400x300 gives 1.33 and is turned 90 degrees,
                    // while 300x300 gives 1.0 and is shown as it is, with no #Rotate entry cached.
                    double widthHeightRatio = (double) width / (height + 0.0);
                    if (widthHeightRatio >= 1.3) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        if (rotatedBitmap != null) {
                            putImageViewUrlMapping("judgeRotate", imageView, url);
                            putUrlBitmapMapping("judgeRotate", url, imageView, rotatedBitmap);
                        }
                        bitmap = rotatedBitmap;
                    }
                }

            }
            Boolean round = (Boolean) imageView.getTag(R.id.tag_image_round);
            Boolean roundAllowJvmCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
            if (round != null && round) {
                // The round key is built from the tag url, not from the rotate key, so a rotated
                // bitmap that gets rounded is still cached as url#Round.
                String url = currentUrl + "#Round";
                final Bitmap cachedBitmap = getBitmapFromCache("judgeRound", url, roundAllowJvmCache != null ? roundAllowJvmCache : true);
                if (cachedBitmap != null) {
                    putImageViewUrlMapping("judgeRound-Mem", imageView, url);
                    bitmap = cachedBitmap;
                } else {
                    // Draws a rounded rectangle with 10-pixel corner radii on a transparent bitmap
                    // of the same size. It then draws the source with SRC_IN, so only pixels
                    // inside that shape are kept and the corners stay transparent.
                    Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(roundBitmap);
                    Paint paint = new Paint();
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rectF = new RectF(rect);
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(-12434878);
                    canvas.drawRoundRect(rectF, 10.0F, 10.0F, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                    if (roundBitmap != null) {
                        putImageViewUrlMapping("judgeRound", imageView, url);
                        putUrlBitmapMapping("judgeRound", url, imageView, roundBitmap);
                    }
                    bitmap = roundBitmap;
                }

            }

            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
            int size = bitmapRefCache.size();
            String sizeLog = "judgeRecycleNotUsed mBitmapRefCache.size=" + size + ", mActivity=" + activity;
            // The total is recomputed over every cached bitmap on each display rather than kept as
            // a running count.
            cacheSize = calculateCacheSize();
            String limitLog = "judgeRecycleNotUsed maxSize=" + maxCacheSize + ",mBitmapRefCacheSize=" + cacheSize + ", mActivity=" + activity;
            // With a memory class of 64 MB the limit is (64 << 10) * 0.33 = 21626.88 KB. Once the
            // cached bitmaps reach it, every bitmap no view wants is recycled; the view was just
            // mapped to the key of the bitmap it shows, which keeps that entry.
            if (cacheSize >= maxCacheSize) {
                recycleNotUsedBitmap("judgeRecycleNotUsed");
            }
        }
    }

    // Shows the loaded bitmap if the view still waits for this url, else only caches it.
    void checkImageViewAlive(String currentMethod, ImageResult imageResult) {
        // A null bitmap, as after a failed decode, is dropped here and the view is left unchanged.
        if (imageResult != null && imageResult.bitmap != null) {
            String newUrl = imageViewUrlMap.get(imageResult.view);
            // Keys must match exactly. If the view has since been given another key, or the ""
            // stored for a blank path, this is false and the bitmap is only cached for a later
            // hit.
            boolean isImageViewAlive = imageResult.url.equals(newUrl);
            if (isImageViewAlive) {
                setViewByBitmap(imageResult.view, imageResult.bitmap, false);
            } else {
                putUrlBitmapMapping("checkImageViewAlive-false", imageResult.url, imageResult.view, imageResult.bitmap);
                String log = currentMethod + " checkImageViewAlive is false by imageView=" + imageResult.view + ",result.url="
                        + imageResult.url + ",result.bitmap=" + imageResult.bitmap + ",newUrl=" + newUrl + ", mActivity=" + activity;
            }
        }
    }

    private void recycleBitmap(String currentMethod, Bitmap bitmap, String url) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String log = currentMethod + " recycleBitmap activity=" + activity + ", bitmap=" + bitmap + ", url=" + url;
            bitmap.recycle();
        }
    }

    /**
     * Loads a local file scaled to outWidth x outHeight. The sizes and flags are stored as view
     * tags first, even for a blank path, so reloadBitmapOnFlingEnd and setViewByBitmap can later
     * read how this view was requested.
     */
    private void loadPicByLocalPathCompress(String localPath, ImageView imageView, int outWidth, int outHeight, boolean allowJvmCache, boolean saveThumbnail) {
        if (imageView != null) {
            imageView.setTag(R.id.tag_image_width, outWidth);
            imageView.setTag(R.id.tag_image_height, outHeight);
            imageView.setTag(R.id.tag_image_thumbnail, saveThumbnail);
            imageView.setTag(R.id.tag_image_jvm_cache, allowJvmCache);
            if (StringUtil.isBlank(localPath)) {
                imageView.setImageResource(R.drawable.default_loading_big);
                // Mapping the view to "" means no pending result from an earlier request will
                // match it and be shown.
                putImageViewUrlMapping("loadPicByLocalPathCompress-Null", imageView, localPath);

            } else {

                String url = buildKey(localPath, outWidth, outHeight);
                imageView.setTag(R.id.tag_image_url, url);

                Bitmap bitmapFromCache = getBitmapFromCache("loadPicByLocalPathCompress", url, allowJvmCache);
                if (bitmapFromCache != null) {
                    putImageViewUrlMapping("loadPicByLocalPathCompress-Mem", imageView, url);
                    setViewByBitmap(imageView, bitmapFromCache, false);
                } else {

                    putImageViewUrlMapping("loadPicByLocalPathCompress-File", imageView, url);
                    try {
                        boolean isUrlLoading = urlAsyncTaskMap.containsKey(url);
                        String log = "loadPicByLocalPath mIsViewOnFling=" + isViewOnFling + ",isUrlLoading=" + isUrlLoading + ",imageView=" + imageView
                                + ",localPath=" + localPath + ",mActivity=" + activity;
                        // During a fling, or while a task for this key runs, nothing starts. The
                        // view is already mapped to the key, so a running task's result will still
                        // reach it, and a fling-time request is replayed from the reload queue.
                        if (!isViewOnFling && !isUrlLoading) {
                            final ImageRequest request = new ImageRequest(this);
                            request.view = imageView;
                            request.url = localPath;
                            request.width = outWidth;
                            request.height = outHeight;
                            request.useCache = saveThumbnail;
                            final AutoSizeLoadTask task = new AutoSizeLoadTask(this);
                            // Registered before execute so a second request arriving before the
                            // task finishes sees it as loading; the catch removes it again if the
                            // executor refuses the task.
                            urlAsyncTaskMap.put(url, task);
                            task.execute(new ImageRequest[] { request });
                        }
                    } catch (RejectedExecutionException e) {
                        urlAsyncTaskMap.remove(url);
                        Log.e(TAG, "AsyncLoadFileForAutoSize is rejected by " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadPicByLocalPathCompress but at full size and keyed by the raw path. Clearing
     * the width and height tags is what routes this view back here in reloadBitmapOnFlingEnd.
     */
    private void loadPicByLocalPath(String localPath, ImageView imageView, boolean round, boolean allowJvmCache) {
        if (StringUtil.isBlank(localPath)) {
            imageView.setImageResource(R.drawable.default_loading_big);
            putImageViewUrlMapping("loadPicByLocalPath-Null", imageView, localPath);

        } else {
            imageView.setTag(R.id.tag_image_width, null);
            imageView.setTag(R.id.tag_image_height, null);
            imageView.setTag(R.id.tag_image_url, localPath);
            imageView.setTag(R.id.tag_image_round, round);
            imageView.setTag(R.id.tag_image_jvm_cache, allowJvmCache);
            final Bitmap bitmapFromCache = getBitmapFromCache("loadPicByLocalPath", localPath, allowJvmCache);
            if (bitmapFromCache != null) {
                putImageViewUrlMapping("loadPicByLocalPath-Mem", imageView, localPath);
                setViewByBitmap(imageView, bitmapFromCache, false);
            } else {
                putImageViewUrlMapping("loadPicByLocalPath-File", imageView, localPath);
                try {
                    boolean isUrlLoading = urlAsyncTaskMap.containsKey(localPath);
                    String log = "loadPicByLocalPath mIsViewOnFling=" + isViewOnFling + ",isUrlLoading=" + isUrlLoading + ",imageView=" + imageView
                            + ",localPath=" + localPath + ",mActivity=" + activity;
                    if (!isViewOnFling && !isUrlLoading) {
                        final ImageRequest request = new ImageRequest(this);
                        request.view = imageView;
                        request.url = localPath;
                        final LocalFileLoadTask task = new LocalFileLoadTask(this);
                        urlAsyncTaskMap.put(localPath, task);
                        task.execute(new ImageRequest[] { request });
                    }
                } catch (RejectedExecutionException e) {
                    urlAsyncTaskMap.remove(localPath);
                    Log.e(TAG, "AsyncLoadLocalFile is rejected by " + e.getMessage());
                }
            }
        }

    }

    /**
     * Decodes the whole stream at full size and closes it in every case, so the caller hands the
     * stream over; a null stream gives null. After an out-of-memory error the decode is retried
     * only if a recycling pass ran.
     */
    public final Bitmap decodeStream(String urlKey, InputStream is) {
        Bitmap bitmapByStream = null;
        if (is != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            try {
                bitmapByStream = BitmapFactory.decodeStream(is, null, options);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "getBitmapByInputStream " + e.getMessage() + " by url = " + urlKey);
                final boolean recycled = recycleNotUsedBitmap("OOM-getBitmapByInputStream");
                if (recycled) {
                    bitmapByStream = BitmapFactory.decodeStream(is, null, options);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmapByStream;

    }

    /**
     * Caches only when the view's jvm-cache tag is not explicitly false and the bitmap is still
     * usable; a view that never had the tag set counts as allowed, and an existing entry for the
     * key is replaced.
     */
    private void putUrlBitmapMapping(String currentMethod, String url, ImageView imageView, Bitmap bitmap) {
        final Boolean allowJvmCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
        if (allowJvmCache != null && !allowJvmCache) {
            String log = currentMethod + " putUrlBitmapMapping mBitmapRefCache is return by URL = " + url + ",bitmap=" + bitmap + ",allowJvmCache = "
                    + allowJvmCache + ", mActivity=" + activity;

        } else if (bitmap != null && !bitmap.isRecycled()) {
            bitmapRefCache.put(url, bitmap);
            String log = currentMethod + " putUrlBitmapMapping mBitmapRefCache URL = " + url + ",bitmap=" + bitmap + ",after mBitmapRefCache.size = "
                    + bitmapRefCache.size() + ", mActivity=" + activity;
        }
    }

    /**
     * Null or empty keys are stored as "" because ConcurrentHashMap rejects null values. While
     * flinging, the key is also queued for reload; a later entry for the same view replaces the
     * earlier one, so only the latest request is replayed.
     */
    private void putImageViewUrlMapping(String currentMethod, ImageView imageView, String url) {
        imageViewUrlMap.put(imageView, StringUtil.isEmpty(url) ? "" : url);
        if (isViewOnFling) {
            toReloadImageViewUrlMap.put(imageView, StringUtil.isEmpty(url) ? "" : url);
        }
        String log = currentMethod + " putImageViewUrlMapping key=" + imageView + ",reqUrl=" + url + ",after mImageViewUrlMap.size = "
                + imageViewUrlMap.size() + ", mToloadImageViewUrlMap.size=" + toReloadImageViewUrlMap.size() + ", mActivity=" + activity;
    }

    /**
     * Sum in KB of all cached bitmaps, with recycled ones counting as zero.
     */
    private double calculateCacheSize() {
        double cacheSizeLocal = 0;
        for (Bitmap eachBitmap : bitmapRefCache.values()) {
            if (eachBitmap != null) {
                cacheSizeLocal = cacheSizeLocal + getBitmapSize(eachBitmap);

            }
        }
        return cacheSizeLocal;
    }

    // Size in KB at four bytes per pixel.
    private double getBitmapSize(Bitmap bitmap) {

        double result = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Example: 100x200 pixels is 20000 * 4 = 80000 bytes, and integer division by 1024
            // gives 78 KB; fractions are dropped, so a bitmap under 256 pixels counts as 0.
            result = (bitmap.getWidth() * bitmap.getHeight() << 2) / 1024;
        }
        return result;
    }

    /**
     * Ends fling mode and restarts a load for every view queued during the fling, choosing the
     * loader from the view's tags, then empties the queue.
     */
    public final void reloadBitmapOnFlingEnd() {
        if (isViewOnFling) {
            // Cleared before the loop so the loads below start tasks, rather than queuing the same
            // views again into the map being iterated.
            isViewOnFling = false;
        }
        final Map<ImageView, String> toReloadMap = toReloadImageViewUrlMap;
        String sizeLog = "reloadBitmapOnFlingEnd reloadBitmap exec activity=" + activity + ", toReloadMap.size = " + toReloadMap.size();

        for (Map.Entry<ImageView, String> entry : toReloadMap.entrySet()) {
            final ImageView imageView = entry.getKey();
            final String url = entry.getValue();
            final Boolean allowJvmCache = (Boolean) imageView.getTag(R.id.tag_image_jvm_cache);
            final Boolean thumbnail = (Boolean) imageView.getTag(R.id.tag_image_thumbnail);
            final Boolean isRound = (Boolean) imageView.getTag(R.id.tag_image_round);
            final Integer outWidth = (Integer) imageView.getTag(R.id.tag_image_width);
            final Integer outHeight = (Integer) imageView.getTag(R.id.tag_image_height);
            String entryLog = "reloadBitmapOnFlingEnd reloadBitmap exec activity=" + activity + ",imageView=" + imageView + ",url=" + url + ",round=" + isRound
                    + ",outWidth=" + outWidth + ",outHeight=" + outHeight + ",allowJvmCache=" + allowJvmCache;

            // The first '#' part is the path or url without any size or #Rotate/#Round suffix,
            // e.g. "/sdcard/a.jpg#200#100" gives "/sdcard/a.jpg"; an empty value gives an empty
            // string.
            String[] split = url.split("#");

            // Width and height tags are set by loadPicByLocalPathCompress and cleared by
            // loadPicByLocalPath. Without them, a path starting with '/' goes to the full-size
            // local loader and anything else goes to loadImage.
            if (outWidth != null && outHeight != null) {
                loadPicByLocalPathCompress(split[0], imageView, outWidth, outHeight, allowJvmCache != null ? allowJvmCache : true,
                        thumbnail != null && thumbnail);
            } else {
                if (split[0].startsWith("/")) {
                    loadPicByLocalPath(split[0], imageView, isRound, allowJvmCache != null ? allowJvmCache : true);
                } else {
                    // The url part already carries any compress suffix added earlier, so no
                    // compress params are passed again.
                    loadImage(split[0], imageView, R.drawable.default_loading_big, -1, null, isRound == null ? false : isRound, false);
                }
            }

        }
        toReloadImageViewUrlMap.clear();
        String endLog = "reloadBitmapOnFlingEnd is exec by activity=" + activity;

    }

    /**
     * Shows the default drawable, builds the final key from url, compressParams and the thumbnail
     * suffix, then serves it from memory or starts a download task. A -1 default or error id
     * selects the built-in loading or error drawable. Example: url "a.jpg", compressParams "_q90",
     * thumbnail true gives "a.jpg_q90_.webp"; a key already ending in "_.webp" gets no second
     * suffix.
     */
    public final void loadImage(String url, ImageView imageView, int defaultResId, int errorResId, String compressParams, boolean round,
            boolean thumbnail) {
        if (imageView != null) {
            if (defaultResId == -1) {
                defaultResId = R.drawable.default_loading_big;
            }

            if (errorResId == -1) {
                errorResId = R.drawable.default_loading_big_error;
            }

            if (defaultResId != -1) {
                imageView.setImageResource(defaultResId);
                imageView.invalidate();
            }

            // A null or whitespace-only url maps the view to "" and shows the error drawable.
            if (url != null && url.trim().length() != 0) {
                String nativeUrl = url;

                if (null != compressParams) {
                    nativeUrl += compressParams;
                }
                if (thumbnail && !nativeUrl.endsWith("_.webp")) {
                    nativeUrl += "_.webp";
                }
                imageView.setTag(R.id.tag_image_round, round);
                imageView.setTag(R.id.tag_image_url, nativeUrl);

                // The memory lookup here is always allowed, whatever jvm-cache tag the view
                // carries.
                final Bitmap bitmapFromCache = getBitmapFromCache("downloadImage", nativeUrl, true);
                if (bitmapFromCache != null) {
                    putImageViewUrlMapping("downloadImage-Mem", imageView, nativeUrl);
                    setViewByBitmap(imageView, bitmapFromCache, false);

                } else {
                    putImageViewUrlMapping("downloadImage-FileOrNetwork", imageView, nativeUrl);
                    try {

                        // Only the fling flag is checked here; when flinging,
                        // putImageViewUrlMapping has already queued the key for reload.
                        if (!isViewOnFling) {
                            ImageDownloadTask task = new ImageDownloadTask(this);
                            urlAsyncTaskMap.put(nativeUrl, task);
                            task.execute(new ImageRequest[] { new ImageRequest(this, nativeUrl, imageView, round) });
                        }
                    } catch (RejectedExecutionException e) {
                        Log.e(TAG, "imageAsyncDownloader is rejected by " + e.getMessage());
                    }

                }

            } else {
                putImageViewUrlMapping("downloadImage-Null", imageView, url);
                if (errorResId != -1) {
                    imageView.setImageResource(errorResId);
                    imageView.invalidate();
                }
            }

        }
    }

    /**
     * Defaults: no rounding, with the thumbnail suffix added.
     */
    public final void loadImage(String url, ImageView imageView, String compressParams) {
        loadImage(url, imageView, R.drawable.default_loading_big, -1, compressParams, false, true);
    }

    public final void loadImage(String url, ImageView imageView, String compressParams, boolean round, boolean thumbnail) {
        loadImage(url, imageView, R.drawable.default_loading_big, -1, compressParams, round, thumbnail);
    }

    /**
     * reloadBitmapOnFlingEnd also clears this flag itself and replays the loads skipped in the
     * meantime.
     */
    public final void updateFlingStatus(boolean isOnFling) {
        isViewOnFling = isOnFling;
        String log = "updateFlingStatus is exec isOnFling=" + isOnFling + " by activity=" + activity;
    }

    public final void reloadBitmapOnResume() {
        String log = "reloadBitmapOnResume is return by activity=" + activity;

    }

    /**
     * Recycles and removes every cached bitmap whose key no view currently wants, and also drops
     * entries that are already null or recycled. Returns true when a pass ran and false when one
     * was already running; the out-of-memory handlers retry their decode only on true.
     */
    public final boolean recycleNotUsedBitmap(String currentMethod) {
        boolean isRecyleSuccess = false;
        if (isRecycling) {
            String log = currentMethod + " recycleNotUsedBitmap is return activity=" + activity + ",mIsDoingRecycleNotUsed=" + isRecycling;
        } else {
            isRecycling = true;
            int numOfBitmapNullOrRecycled = 0;
            final int size = bitmapRefCache.size();

            for (Map.Entry<String, Bitmap> entry : bitmapRefCache.entrySet()) {
                String key = entry.getKey();
                // containsValue scans every view mapping, so a pass costs about cache size times
                // view count.
                if (!imageViewUrlMap.containsValue(key)) {
                    final Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        recycleBitmap("recycleNotUsedBitmap", bitmap, key);
                    } else {
                        numOfBitmapNullOrRecycled++;
                    }
                    // Removing during iteration is allowed here because ConcurrentHashMap
                    // iterators tolerate concurrent changes.
                    bitmapRefCache.remove(key);
                }
            }

            isRecycling = false;
            String log = currentMethod + " recycleNotUsedBitmap exec activity=" + activity + ", mBitmapRefCache beforeSize=" + size + ", afterSize = "
                    + bitmapRefCache.size() + ", numOfBitmapNullOrRecycled=" + numOfBitmapNullOrRecycled;
            isRecyleSuccess = true;
        }

        return isRecyleSuccess;
    }

    /**
     * Recycles every cached bitmap whether or not a view shows it, cancels all tracked tasks with
     * interruption, and removes this manager from the registry, so later getInstance calls for the
     * activity get a new manager.
     */
    public final void recycleAllBitmap() {
        int numOfBitmapNullOrRecycled = 0;
        for (Map.Entry<String, Bitmap> entry : bitmapRefCache.entrySet()) {
            final String key = entry.getKey();
            final Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                recycleBitmap("recycleAllBitmap", bitmap, key);
            } else {
                numOfBitmapNullOrRecycled++;
            }
        }
        int size = urlAsyncTaskMap.size();
        String cancelLog = "cancelAllAsyncTask exec mUrlAsyncTaskMap.size=" + size + " by activity=" + activity;
        for (AsyncTask eachAsyncTask : urlAsyncTaskMap.values()) {
            eachAsyncTask.cancel(true);
        }

        String recycleLog = "recycleAllBitmap onDestroy exec activity=" + activity + ", bitmapSoftRefCache.size = " + bitmapRefCache.size()
                + ", numOfBitmapNullOrRecycled=" + numOfBitmapNullOrRecycled + ",this=" + this;

        instances.remove(activity);
    }


}
