/*
 * Decides when buffered statistics events are flushed and uploaded, driven by app foreground
 * start, session time, network changes and dispatcher event callbacks. The constructor registers
 * this object as the dispatcher's page listener, so onEvent counts early events and can force one
 * urgent flush. startUpload either notifies an upload that is already running or starts a daemon
 * UploadWorker. uploadIfReady starts the dispatcher only when the config is enabled and has
 * network.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.dispatch.store.EventSender;
import org.garnevio.android.utils.ClockOffsetFormatter;

public final class UploadScheduler implements EventListener {
	EngineContext engine = null;
	private Object checkLock = new Object();
	private Object urgentLock = new Object();
	private boolean uploadPending = false;
	private int urgentCount = 0;
	private boolean urgentUploaded = false;

	public UploadScheduler(EngineContext engine) {
		this.engine = engine;
		engine.getEventDispatcher().setPageListener(this);
	}

	public final void commitTrafficStats(String pageName) {
		this.engine.getTrafficTracker().reportCurrentTraffic();
		long totalRx = this.engine.getTrafficTracker().getTotalRx();
		long totalTx = this.engine.getTrafficTracker().getTotalTx();
		long mobileRx = this.engine.getTrafficTracker().getMobileRx();
		long mobileTx = this.engine.getTrafficTracker().getMobileTx();
		long wifiRx = this.engine.getTrafficTracker().getWifiRx();
		long wifiTx = this.engine.getTrafficTracker().getWifiTx();
		// The first value is rx plus tx, e.g. rx 300 and tx 200 give "500"; per-network counters
		// go in as key=value tags.
		this.engine.getEventDispatcher().commitEventWithTags(pageName, 4007,
				"" + (totalRx + totalTx), "" + totalRx, "" + totalTx,
				new String[] {"mobile_rx=" + mobileRx, "mobile_tx=" + mobileTx,
						"wifi_rx=" + wifiRx, "wifi_tx=" + wifiTx});
	}

	public final void commitForegroundInit() {
		this.engine.getConfig();
		EventSender commonStore = this.engine.getDataStore().getCommonStore();
		int foregroundCount = 0;
		String appStatus = "";
		if (commonStore != null) {
			foregroundCount = commonStore.getInt("D_START");
			appStatus = commonStore.getString("APP_STATUS");
			commonStore.close();
		}
		// A missing stored status falls back to the string form of STOPPED.
		if (appStatus == null || appStatus.length() <= 0) {
			appStatus = AppStatus.STOPPED.toString();
		}
		// A stored D_START of 0 gives event 1002 with dsc=0; any other count gives event 1003
		// carrying that count, e.g. 5 gives "dsc=5".
		if (foregroundCount == 0) {
			this.engine.getEventDispatcher().commitEventWithTags(
					"Page_UsertrackInit", 1002, "Foreground", appStatus, null,
					new String[] {"dsc=0"});
		} else {
			this.engine.getEventDispatcher()
					.commitEventWithTags(
							"Page_UsertrackInit",
							1003,
							"Foreground",
							appStatus,
							null,
							new String[] {new StringBuilder("dsc=")
									.append(foregroundCount).toString()});
		}
		uploadIfReady();
	}

	public final void flushAndUpload(int priority) {
		this.engine.getBuffer().flush(priority);
		startUpload();
	}

	public final void urgentUpload() {
		synchronized (urgentLock) {
			// Does nothing until onEvent has set uploadPending; flush gets priority 9 before the
			// upload starts.
			if (uploadPending) {
				StatLogger.info(1, "Methods", "UrgentUpload.");
				engine.getBuffer().flush(9);
				startUpload();
				urgentUploaded = true;
			}
		}
	}

	private void uploadIfReady() {
		synchronized (checkLock) {
			if (this.engine.getConfig().isEnabled()
					&& this.engine.getConfig().hasNetwork()) {
				this.engine.getEventDispatcher().start();
			}
		}
	}

	public final void updateSessionTime(long sessionTime) {
		this.engine.getConfig().setServerTime(sessionTime);
		// The clock formatter is rebuilt from the offset that follows from the new server time,
		// and the timestamp is marked ready before the dispatcher start is attempted.
		this.engine.setClockFormatter(new ClockOffsetFormatter(this.engine
				.getConfig().getServerTimeOffset()));
		this.engine.getConfig().setTimestampReady(true);
		uploadIfReady();
	}

	public final void setNetworkType(String netType, String subtype) {
		// A null or empty type or subtype is stored as "Unknown" in the device manager's account
		// fields.
		if (netType == null || netType.length() <= 0) {
			this.engine.getDeviceManager().setAccountName("Unknown");
		} else {
			this.engine.getDeviceManager().setAccountName(netType);
		}
		if (subtype == null || subtype.length() <= 0) {
			this.engine.getDeviceManager().setAccountId("Unknown");
		} else {
			this.engine.getDeviceManager().setAccountId(subtype);
		}
		flushPending();
	}

	public final void flushPending() {
		if (this.engine.getConfig().isEnabled()) {
			this.engine.getBuffer().writeSession();
			uploadIfReady();
		}
	}

	public final void startUpload() {
		// Before initialization nothing happens; while an upload runs, the config is notified
		// instead of a second thread being started.
		if (this.engine.getConfig().isInitialized()) {
			if (this.engine.getConfig().isRunning()) {
				this.engine.getConfig().notifyUpload();
			} else {
				Thread uploadThread = new UploadWorker(this);
				uploadThread.setName("UploadThread");
				uploadThread.setDaemon(true);
				uploadThread.start();
			}
		}
	}

	// Foreground init events count once and event 1009 twice; reaching 3 triggers one urgent upload.
	@Override
	public final void onEvent(int eventId) {
		if (!urgentUploaded) {
			if (eventId == 1002 || eventId == 1003) {
				urgentCount++;
			} else if (eventId == 1009) {
				urgentCount += 2;
			}
			// Example: 1002 then 1009 gives 1 + 2 = 3 and triggers; 1009 twice gives 4, which
			// never equals 3.
			if (urgentCount == 3) {
				uploadPending = true;
				urgentUpload();
			}
		}
	}
}
