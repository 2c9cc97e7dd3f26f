/*
 * Holds every component instance of the statistics engine and drives their lifecycle. Each
 * component gets this object in its constructor and reaches the others through its getters. The
 * constructor stores only the Android context and resource id. init creates the core components,
 * loadSoLibrary checks the native library status and creates the rest, and startServices registers
 * the crash handler and sets the initialized flag. flushAll persists trace, buffer and store
 * state, stopServices notifies config sync listeners and stops the data batch, and release drops
 * most references. A getter returns null for any component whose creating step has not run yet.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.module.cookie.UTCookieManager;
import com.taobao.statistic.module.crash.CrashHandler;
import com.taobao.statistic.module.data.DataBatch;
import com.taobao.statistic.module.event.EventLog;
import com.taobao.statistic.module.config2.LogConfig;
import com.taobao.statistic.module.storage.StorageModule;
import com.taobao.statistic.module.config.ConfigSyncManager;
import com.taobao.statistic.module.upload.RecordUploadManager;
import com.taobao.statistic.timestamp.TimestampSyncer;

import java.io.File;

import org.garnevio.android.library.traffic.NetworkTrafficTracker;
import org.garnevio.android.utils.ClockOffsetFormatter;
import org.garnevio.android.utils.TimestampFormatter;

import sdk.core.build.api.Monitor;

/**
 * 引擎上下文，包含引擎所有对象实例
 */
public final class EngineContext
{
	/**
	 * 资源标识
	 */
	private String resourceId = "";
	/**
	 * 设备管理器
	 */
	private com.ut.device.DeviceInfo deviceManager;
	/**
	 * 配置管理器
	 */
	private TimestampHandler config;
	/**
	 * 时钟偏移格式化器
	 */
	private ClockOffsetFormatter clockFormatter;
	/**
	 * 开关管理器
	 */
	private TrackConfig switcher;
	/**
	 * 存储工厂
	 */
	private StoreFactory dataStore;
	/**
	 * Session管理器
	 */
	private PageTracker sessionManager;
	/**
	 * 操作记录
	 */
	private LogConfig operatorHistory;
	/**
	 * 打包管理器
	 */
	private StatBuffer buffer;
	/**
	 * 轨迹记录器
	 */
	private TraceRecorder traceRecorder;
	/**
	 * 崩溃处理器
	 */
	private CrashHandler crashHandler;
	/**
	 * 网络流量统计器
	 */
	private NetworkTrafficTracker trafficTracker;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 事件分发器
	 */
	private EventDispatcher eventDispatcher;
	/**
	 * 状态监听器
	 */
	private TrackListener monitor;
	/**
	 * 上传调度器
	 */
	private UploadScheduler uploadScheduler;
	/**
	 * 数据存储器
	 */
	private DataBatch storeManager;
	/**
	 * Upload manager built on dataStore in loadSoLibrary; StatBuffer hands it each encoded packet
	 * as a typed record.
	 */
	private RecordUploadManager storageWriter;
	/**
	 * 构建信息
	 */
	private Monitor buildInfo;
	/**
	 * 事件缓存
	 */
	private EventLog cacheStore;
	/**
	 * Cookie管理器
	 */
	private UTCookieManager cookieManager;
	/**
	 * 配置同步管理器
	 */
	private ConfigSyncManager configSyncManager;
	/**
     * 是否初始化
     */
	private boolean initialized = false;
	/**
	 * 签名地址构建器
	 */
	private SignedUrlBuilder urlBuilder;

	/**
	 * 构造函数，赋值上下文和资源标识
	 * @param context Context
	 * @param resourceId String
	 */
	public EngineContext(Context context, String resourceId)
	{
		this.context = context;
		this.resourceId = resourceId;
		// All components start null, so a getter used before init and loadSoLibrary returns null;
		// clockFormatter is only ever set through setClockFormatter.
		deviceManager = null;
		config = null;
		clockFormatter = null;
		switcher = null;
		dataStore = null;
		sessionManager = null;
		operatorHistory = null;
		buffer = null;
		traceRecorder = null;
		crashHandler = null;
		trafficTracker = null;
		monitor = null;
		eventDispatcher = null;
		uploadScheduler = null;
		storeManager = null;
		configSyncManager = null;
		cookieManager = null;
		cacheStore = null;
		urlBuilder = null;
		buildInfo = null;
	}

	/**
	 * 输出构建信息
	 */
	public final void logBuildInfo()
	{
		// Reads switcher, so this must follow init; outside test mode nothing is logged.
		if (switcher.isTest())
		{
			loadBuild();
			// buildInfo is the instance from init and stays null when the Build class cannot be
			// loaded, in which case a fixed version text is logged instead.
			if (buildInfo != null)
				StatLogger.info(1, "BuildInfo", buildInfo.getInfo());
			else
				StatLogger.info(1, "BuildInfo", "Version(1.3.2)");
		}
	}

	/**
	 * 初始化
	 */
	public final void init()
	{
		// Order matters: config must exist before dataStore takes its config directory, and monitor
		// must exist before it is set on crashHandler.
		eventDispatcher = new EventDispatcher(this);
		cacheStore = new EventLog(this);
		// Null when no Build class can be loaded; logBuildInfo handles that case.
		buildInfo = loadBuild();
		config = new TimestampHandler(this);
		// Per-app directory: for package com.example.app it becomes .UTSystemConfig, the platform
		// separator, then com.example.app.
		config.setConfigDir(".UTSystemConfig" + File.separator + context.getPackageName());
		config.setResourceId(resourceId);
		switcher = new TrackConfig(this);
		dataStore = new StoreFactory(context, resourceId, config.getConfigDir());
		monitor = new TrackListener(this);
		crashHandler = new CrashHandler(this);
		crashHandler.setThreadListener(monitor);
		uploadScheduler = new UploadScheduler(this);
		cookieManager = new UTCookieManager(this);
		// The module is constructed with this context but is not kept in any field here.
		new StorageModule(this);
	}

	/**
	 * 加载SO并创建其余组件
	 */
	public final void loadSoLibrary()
	{
		// Must run after init, since it reads switcher, config, eventDispatcher and dataStore.
		if (!switcher.isTest())
		{
			// Goes through android.util.Log directly, so this hint appears even outside test mode.
			Log.i("TBSEngine", "TBSEngine:If you need to view the log, please call TBS.turnDebug() after SetEnvironment.");
		}
		SoManager soManager = SoManager.getInstance(context);
		SoStatus soStatus = soManager.getStatus();
		// A null status disables native use in config unconditionally, while a failed load
		// disables it only in test mode.
		if (soStatus != null)
		{
			if (soStatus.getLoaded())
			{
				StatLogger.info(1, "TBSEngine", "SOManager validate and load success.");
			}
			else
			{
				Log.e("TBSEngine", "SOManager validate and load fail(Please copy armeabi,x86,mips folders to libs or copy so folder to assets).");
				if (switcher.isTest())
					config.setSoEnabled(false);
			}
			// The two commits are independent: loaded=false with fallback=true commits event 6601
			// twice with (false, true), and loaded=true with fallback=true commits it once with
			// (true, true).
			if (!soStatus.getLoaded())
				eventDispatcher.commitEventWithValues("Page_Usertrack", 6601, Boolean.valueOf(false), Boolean.valueOf(soStatus.getFallback()));
			if (soStatus.getFallback())
				eventDispatcher.commitEventWithValues("Page_Usertrack", 6601, Boolean.valueOf(soStatus.getLoaded()), Boolean.valueOf(true));
		}
		else
		{
			config.setSoEnabled(false);
		}
		// Everything from here on is created on every path, including when native loading failed.
		deviceManager = com.ut.device.DeviceInfoProvider.getDeviceInfo(context);
		urlBuilder = new SignedUrlBuilder(this);
		new TimestampFormatter();
		// Must exist before buffer saves a packet, since StatBuffer.saveToStorage calls
		// getStorageWriter.
		storageWriter = new RecordUploadManager(dataStore);
		storeManager = DataBatch.getInstance(this);
		trafficTracker = new NetworkTrafficTracker();
		operatorHistory = new LogConfig();
		// StatBuffer's constructor reads the last sequence number from dataStore's common store,
		// so dataStore from init must already exist.
		buffer = new StatBuffer(this);
		traceRecorder = new TraceRecorder(this);
		sessionManager = new PageTracker(this);
		configSyncManager = new ConfigSyncManager(this);
		// This listener is what stopServices triggers through notifyListeners.
		configSyncManager.addListener(TimestampSyncer.create(this));
	}

	/**
	 * 启动服务
	 */
	public final void startServices()
	{
		// Registration is skipped while suppressed; the monitor is set again after register,
		// besides the call in init.
		if (!crashHandler.isSuppressed())
		{
			crashHandler.register(context);
			crashHandler.setThreadListener(monitor);
		}
		// Session time is pushed only when enabled and positive; a value of 0 leaves the scheduler
		// as it is.
		if ((config.isSessionTimeEnabled()) && (uploadScheduler != null) && (config.getSessionTime() > 0L))
			uploadScheduler.updateSessionTime(config.getSessionTime());
		// Once true, the next StatBuffer.append runs its one-time recovery of the saved buffer
		// snapshot.
		initialized = true;
	}

	/**
	 * 停止服务
	 */
	public final void stopServices()
	{
		// Requires loadSoLibrary, which creates configSyncManager; storeManager is checked because
		// release clears it.
		configSyncManager.notifyListeners();
		if (storeManager != null)
			storeManager.stop();
	}

	/**
	 * 刷新所有的缓存到磁盘
	 */
	public final void flushAll()
	{
		// Requires loadSoLibrary for traceRecorder and buffer; buffer.saveState writes RPSeq
		// before the common store is committed and dataStore saved.
		traceRecorder.saveIndex();
		buffer.saveState();
		if (dataStore.getCommonStore() != null)
			dataStore.getCommonStore().commit();
		dataStore.save();
	}

	/**
	 * 释放应用无用资源
	 */
	public final void release()
	{
		// context, resourceId, clockFormatter, cookieManager, urlBuilder and the initialized flag are
		// kept. Every other getter returns null afterwards.
		eventDispatcher = null;
		storageWriter = null;
		storeManager = null;
		uploadScheduler = null;
		sessionManager = null;
		traceRecorder = null;
		buffer = null;
		operatorHistory = null;
		trafficTracker = null;
		deviceManager = null;
		crashHandler = null;
		monitor = null;
		configSyncManager = null;
		dataStore = null;
		switcher = null;
		config = null;
		buildInfo = null;
		cacheStore = null;
	}

	/**
	 * 构建信息
	 * @return Monitor
	 */
	private static Monitor loadBuild()
	{
		if (("com.taobao.statistic.Build" != null) && ("com.taobao.statistic.Build".length() > 0))
			;
		for (boolean bool = false; !bool; bool = true)
			try
			{
				// Creates the class through its no-argument constructor; each of the three caught
				// exceptions yields null, while an instance that is not a Monitor raises
				// ClassCastException to the caller.
				return (Monitor)Class.forName("com.taobao.statistic.Build").newInstance();
			}
			catch (ClassNotFoundException e)
			{
				return null;
			}
			catch (InstantiationException e)
			{
				return null;
			}
			catch (IllegalAccessException e)
			{
			}
		return null;
	}

	/**
	 * 获取配置管理器
	 * @return TimestampHandler
	 */
	public final TimestampHandler getConfig()
	{
		// Null before init and after release.
		return config;
	}

	/**
	 * 获取上传调度器
	 * @return UploadScheduler
	 */
	public final UploadScheduler getUploadScheduler()
	{
		return uploadScheduler;
	}

	/**
	 * 获取打包管理器
	 * @return StatBuffer
	 */
	public final StatBuffer getBuffer()
	{
		return buffer;
	}

	/**
	 * 获取事件分发器
	 * @return EventDispatcher
	 */
	public final EventDispatcher getEventDispatcher()
	{
		return eventDispatcher;
	}

	/**
	 * 获取状态监听器
	 * @return TrackListener
	 */
	public final TrackListener getMonitor()
	{
		return monitor;
	}

	/**
	 * 获取崩溃处理器
	 * @return CrashHandler
	 */
	public final CrashHandler getCrashHandler()
	{
		return crashHandler;
	}

	/**
	 * 获取应用上下文
	 * @return Context
	 */
	public final Context getContext()
	{
		return context;
	}

	/**
	 * 获取网络流量统计器
	 * @return NetworkTrafficTracker
	 */
	public final NetworkTrafficTracker getTrafficTracker()
	{
		return trafficTracker;
	}

	/**
	 * 获取存储管理器
	 * @return DataBatch
	 */
	public final DataBatch getStoreManager()
	{
		return storeManager;
	}

	/**
	 * 获取设备管理器
	 * @return com.ut.device.DeviceInfo
	 */
	public final com.ut.device.DeviceInfo getDeviceManager()
	{
		// Set only in loadSoLibrary.
		return deviceManager;
	}

	/**
	 * 获取开关管理器
	 * @return TrackConfig
	 */
	public final TrackConfig getSwitcher()
	{
		return switcher;
	}

	/**
	 * 获取轨迹记录器
	 * @return TraceRecorder
	 */
	public final TraceRecorder getTraceRecorder()
	{
		return traceRecorder;
	}

	/**
	 * 获取Session管理器
	 * @return PageTracker
	 */
	public final PageTracker getSessionManager()
	{
		return sessionManager;
	}

	/**
	 * 获取时钟偏移格式化器
	 * @return ClockOffsetFormatter
	 */
	public final ClockOffsetFormatter getClockFormatter()
	{
		// Null until setClockFormatter is called; init and loadSoLibrary never set it.
		return clockFormatter;
	}

	/**
	 * 获取操作记录
	 * @return LogConfig
	 */
	public final LogConfig getOperatorHistory()
	{
		return operatorHistory;
	}

	/**
	 * 设置时钟偏移格式化器
	 * @param formatter ClockOffsetFormatter
	 */
	public final void setClockFormatter(ClockOffsetFormatter formatter)
	{
		clockFormatter = formatter;
	}

	public final RecordUploadManager getStorageWriter()
	{
		// Null until loadSoLibrary.
		return storageWriter;
	}

	public final EventLog getCacheStore()
	{
		return cacheStore;
	}
	
	public final UTCookieManager getCookieManager()
	{
		return cookieManager;
	}

	public final StoreFactory getDataStore()
	{
		return dataStore;
	}

	public final ConfigSyncManager getConfigSyncManager()
	{
		return configSyncManager;
	}

	public final SignedUrlBuilder getUrlBuilder()
	{
		return urlBuilder;
	}

	public final boolean isInitialized()
	{
		// Set by startServices; StatBuffer.append checks it before replaying the stored snapshot.
		return initialized;
	}
}
