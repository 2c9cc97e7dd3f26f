/*
 * Manages the app's on-disk image cache. It is a download directory on external storage when
 * storage is mounted, otherwise under the app's cache directory, and it is split into ten numbered
 * bucket folders. A URL is mapped to a file by taking its MD5 hex as the name and
 * abs(name.hashCode() % 10) as the bucket. saveStreamToDisk and openCachedStream use this same
 * mapping, so a URL written by one is found again by the other. cacheDir is resolved when the
 * class loads and is reassigned by the cache-clearing task, which recreates the buckets.
 */
package com.taobao.android.tejia;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.android.TApplication;
import com.taobao.android.image.ImageManager;
import com.taobao.android.ui.view.LoadingImageView;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 关于文件操作的工具类
 * 
 */
@SuppressWarnings("resource")
public final class FileUtil {
	private static String TAG = "FileUtil";
	/**
	 * Package-visible so the clear-cache task can reset it; initDownloadDir also creates the ten
	 * bucket folders under the path it returns.
	 */
	static String cacheDir = initDownloadDir();

	/**
	 * 根据url打开已缓存的文件
	 */
	public static InputStream openCachedStream(String url) {
		// 通过md5转化url成为文件名，从cache中读取
		String fileName = CommonUtils.md5Hex(url.getBytes());
		// Java's % keeps the sign of the hash, so a remainder of -3 becomes bucket 3 after abs;
		// this must match the computation in saveStreamToDisk.
		int id = fileName.hashCode() % 10;
		id = Math.abs(id);
		return openFileStream(cacheDir + "/" + id, fileName);
	}

	private static InputStream openFileStream(String filepath, String filename) {

		// open the file for reading
		File file = new File(filepath, filename);
		// Returns null when the file is absent or cannot be opened; the caller owns any returned
		// stream and must close it.
		InputStream in = null;
		// if the file exists, then return the result
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	public static String initDownloadDir() {
		String downloadDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDir = getExternalDir(File.separator + "download");
		} else {
			downloadDir = getInternalDir(File.separator + "download");
		}
		// Folders 0 to 9 cover exactly the range that abs(hash % 10) produces in the open and save
		// paths.
		for (int i = 0; i < 10; i++) {
			File path = new File(downloadDir, String.valueOf(i));
			if (!path.exists()) {
				path.mkdir();
			}
		}
		return downloadDir;
	}

	/**
	 * 将输入流保存到download目录
	 * 
	 * @param url
	 *            （包含.xxx后缀）
	 */
	public static String saveStreamToDisk(String url, InputStream stream,
			ImageView imageView) {
		// Returns null when stream is null or writing failed (the partial file is deleted).
		// The given stream is always closed.
		String allFilePath = null;
		InputStream in = null;
		OutputStream out = null;
		LoadingImageView loadingImageView = null;
		// Only a LoadingImageView receives progress updates; a plain ImageView or null gets none.
		if (imageView instanceof LoadingImageView) {
			loadingImageView = (LoadingImageView) imageView;
		}
		// 检查输入流是否有效
		if (stream != null) {
			in = stream;
			// 保存流到本地
			// 对url进行md5转化
			String fileName = CommonUtils.md5Hex(url.getBytes());
			// 确定存储文件的目录
			int fileKey = fileName.hashCode() % 10;
			fileKey = Math.abs(fileKey);
			// 创建File对象，其中路径和子路径都存在
			File file = new File(cacheDir + "/" + fileKey, fileName);
			boolean saved = false;

			try {
				out = new FileOutputStream(file);
				byte[] buffer;
				int length;
				// URLs ending in _.webp are read fully into memory so the header can be checked
				// before anything is written.
				if (url.endsWith("_.webp")) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					buffer = new byte[16384];
					if (loadingImageView != null) {
						loadingImageView.growEstimate();
					}
					while ((length = in.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, length);
						if (loadingImageView != null) {
							loadingImageView.addProgress(length);
						}
					}
					baos.flush();
					byte[] data = baos.toByteArray();
					// 检测是否真的是webp
					if (data[8] == 87 && data[9] == 69 && data[10] == 66
							&& data[11] == 80) {
						Bitmap bitmap = ImageManager.decodeWebp(baos
								.toByteArray());
						baos.close();
						baos = null;

						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						bitmap.recycle();
						bitmap = null;
						if (loadingImageView != null) {
							loadingImageView.resetProgress();
						}
					} else {
						out.write(data, 0, data.length);
					}
				} else {
					// use a buffer to write the stream
					buffer = new byte[16384];

					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
						if (loadingImageView != null) {
							loadingImageView.addProgress(length);
						}
					}
				}
				// saved becomes true only after the final flush. Any failure caught below,
				// including runtime errors during decoding or conversion, leaves it false, and the
				// partial file is deleted.
				out.flush();
				saved = true;
			} catch (FileNotFoundException e) {
				Log.e(TAG, "out输出流没有找到文件：" + e);
			} catch (IOException e) {
				Log.e(TAG, "ins.read读取或者buffer.flush()错误：" + e);
			} catch (Throwable t) {
				Log.e(TAG, "未知错误：" + t);
			} finally {
				// Both streams are closed here, including the caller's stream, whether or not the
				// write succeeded.
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					Log.e(TAG, "ins或者out 关闭发生错误：" + e);
				}
			}
			// 写入成功才返回文件路径，失败则删除残留文件
			if (saved) {
				allFilePath = file.getAbsolutePath();
			} else {
				file.delete();
			}
		}
		return allFilePath;
	}

	public static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			// Deletes depth-first; the first child that fails stops the walk and returns false,
			// leaving the remaining entries in place.
			for (String child : file.list()) {
				if (!deleteRecursively(new File(file, child))) {
					return false;
				}
			}
		}

		// For a plain file, or a directory whose children are already gone, the result is what
		// File.delete reports.
		return file.delete();
	}

	public static InputStream openStreamByPath(String path) {
		// open the file for reading
		File file = new File(path);
		InputStream in = null;
		// if the file exists, then return the result
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	/**
	 * Chooses external or internal storage by the same mount check as initDownloadDir, but creates
	 * no bucket folders.
	 */
	public static String getThumbnailDir() {
		String thumbnailDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			thumbnailDir = getExternalDir(File.separator + "thumbnail");
		} else {
			thumbnailDir = getInternalDir(File.separator + "thumbnail");
		}
		return thumbnailDir;
	}

	private static String getExternalDir(String subPath) {
		File file;
		// The taotejia root is created first because mkdir creates only the last path element, so
		// the subfolder could not be made without it.
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "taotejia";
		file = new File(rootPath);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(rootPath + subPath);
		if (!file.exists()) {
			file.mkdir();
		}
		return file.getAbsolutePath();
	}

	private static String getInternalDir(String subPath) {
		File file;
		String rootPath = TApplication.getContext().getCacheDir()
				.getAbsolutePath();
		file = new File(rootPath + subPath);
		if (!file.exists()) {
			file.mkdir();
		}
		return file.getAbsolutePath();
	}

}
