/*
 * Runs one upload pass on a background thread for UploadScheduler. It wraps the data batch upload
 * between the config's beginUpload and endUpload calls and returns early if uploads are blocked.
 * If the config still needs an upload afterwards, it starts a new one through the scheduler.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.module.data.DataBatch;

final class UploadWorker extends Thread {
	private UploadScheduler scheduler;

	UploadWorker(UploadScheduler scheduler) {
		this.scheduler = scheduler;
	}
	@Override
	public final void run() {
		StatLogger.info(1, "UploadThread", "Start");
		if (this.scheduler.engine != null) {
			TimestampHandler timestampHandler = null;
			DataBatch dataBatch = null;
			// If a lookup fails, that reference stays null and its step is skipped.
			try {
				timestampHandler = this.scheduler.engine.getConfig();
				dataBatch = this.scheduler.engine.getStoreManager();
			} catch (Exception e) {
			}
			if (timestampHandler != null) {
				timestampHandler.beginUpload();
				if (timestampHandler.isUploadBlocked()) {
					timestampHandler.endUpload();
					return;
				}
			}
			if (dataBatch != null) {
				dataBatch.upload();
			}
			if (timestampHandler != null) {
				try {
					timestampHandler.endUpload();
					if (this.scheduler.engine.getConfig().needsUpload()) {
						this.scheduler.startUpload();
						this.scheduler.engine.getConfig().markUploaded();
					}
				} catch (Exception e2) {
				}
			}
		}
	}
}
