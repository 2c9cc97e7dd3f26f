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
	 * 应用Key
	 */
	private String appKey = "";
	/**
	 * 设备管理器
	 */
	private com.ut.device.DeviceInfo deviceManager;
	/**
	 * 配置管理器
	 */
	private TimestampHandler config;
	/**
	 * 系统参数
	 */
	private ClockOffsetFormatter sysInfo;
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
	 * 注册Service管理器
	 */
	private LogConfig serviceManager;
	/**
	 * 打包管理器
	 */
	private StatBuffer buffer;
	/**
	 * 网络请求管理器
	 */
	private TraceRecorder networkManager;
	/**
	 * 事件管理器
	 */
	private CrashHandler listenerManager;
	/**
	 * 持久缓存实例
	 */
	private NetworkTrafficTracker cache;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 错误上报器
	 */
	private EventDispatcher errorReporter;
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
	 * 插件管理器
	 */
	private UTCookieManager pluginManager;
	/**
	 * 调度器
	 */
	private ConfigSyncManager scheduler;
	/**
     * 是否初始化
     */
	private boolean initialized = false;
	/**
	 * 地址管理
	 */
	private SignedUrlBuilder pageTracker;

	/**
	 * 构造函数，赋值上下文和APPKey
	 * @param context Context
	 * @param appKey String
	 */
	public EngineContext(Context context, String appKey)
	{
		// All components start null. init and then loadSoLibrary create them, and release clears
		// them again.
		this.context = context;
		this.appKey = appKey;
		deviceManager = null;
		config = null;
		sysInfo = null;
		switcher = null;
		dataStore = null;
		sessionManager = null;
		serviceManager = null;
		buffer = null;
		networkManager = null;
		listenerManager = null;
		cache = null;
		monitor = null;
		errorReporter = null;
		uploadScheduler = null;
		storeManager = null;
		scheduler = null;
		pluginManager = null;
		cacheStore = null;
		pageTracker = null;
		buildInfo = null;
	}

	/**
	 * 输出构建信息
	 */
	public final void logBuildInfo()
	{
		TrackConfig trackConfig;
		// Needs init to have run, since switcher is read here. Build info is logged only in test
		// mode.
		if (switcher.isTest())
		{
			loadBuild();
			if (buildInfo != null)
				StatLogger.info(1, "BuildInfo", buildInfo.getInfo());
			else
				StatLogger.info(1, "BuildInfo", "Version(1.3.2)");
		}
		trackConfig = switcher;
	}

	/**
	 * 初始化
	 */
	public final void init()
	{
		// Order matters: config must exist before dataStore takes its store option, and monitor
		// must exist before it is set on listenerManager.
		errorReporter = new EventDispatcher(this);
		cacheStore = new EventLog(this);
		buildInfo = loadBuild();
		config = new TimestampHandler(this);
		// The config directory is .UTSystemConfig/<package name>.
		config.setConfigDir(".UTSystemConfig" + File.separator + context.getPackageName());
		config.setAppKey(appKey);
		switcher = new TrackConfig(this);
		dataStore = new StoreFactory(context, appKey, config.getStoreOption());
		monitor = new TrackListener(this);
		listenerManager = new CrashHandler(this);
		listenerManager.setThreadListener(monitor);
		uploadScheduler = new UploadScheduler(this);
		pluginManager = new UTCookieManager(this);
		new StorageModule(this);
	}

	/**
	 * 加载SO并创建其余组件
	 */
	public final void loadSoLibrary()
	{
		// Must run after init, since it reads switcher, config, errorReporter and dataStore.
		if (!switcher.isTest())
		{
			Log.i("TBSEngine", "TBSEngine:If you need to view the log, please call TBS.turnDebug() after SetEnvironment.");
		}
		SoManager soManager = SoManager.getInstance(context);
		SoStatus soStatus = soManager.getStatus();
		if (soStatus != null)
		{
			if (soStatus.getLoaded())
			{
				StatLogger.info(1, "TBSEngine", "SOManager validate and load success.");
			}
			else
			{
				// A failed load turns the native library off in config only in test mode, while a
				// missing status always does.
				Log.e("TBSEngine", "SOManager validate and load fail(Please copy armeabi,x86,mips folders to libs or copy so folder to assets).");
				if (switcher.isTest())
					config.setSoEnabled(false);
			}
			// Event 6601 is committed for a failed load and again for a fallback, so both
			// conditions together give two events.
			if (!soStatus.getLoaded())
				errorReporter.commitEventWithValues("Page_Usertrack", 6601, Boolean.valueOf(false), Boolean.valueOf(soStatus.getFallback()));
			if (soStatus.getFallback())
				errorReporter.commitEventWithValues("Page_Usertrack", 6601, Boolean.valueOf(soStatus.getLoaded()), Boolean.valueOf(true));
		}
		else
		{
			config.setSoEnabled(false);
		}
		TrackConfig trackConfig = switcher;
		deviceManager = com.ut.device.DeviceInfoProvider.getDeviceInfo(context);
		pageTracker = new SignedUrlBuilder(this);
		new TimestampFormatter();
		// buffer and storageWriter stay null until this point, so StatBuffer cannot record
		// anything before this call.
		storageWriter = new RecordUploadManager(dataStore);
		storeManager = DataBatch.getInstance(this);
		cache = new NetworkTrafficTracker();
		serviceManager = new LogConfig();
		// StatBuffer reads dataStore in its constructor to restore the packet sequence.
		buffer = new StatBuffer(this);
		networkManager = new TraceRecorder(this);
		sessionManager = new PageTracker(this);
		scheduler = new ConfigSyncManager(this);
		scheduler.addListener(TimestampSyncer.create(this));
	}

	/**
	 * 启动服务
	 */
	public final void startServices()
	{
		TimestampHandler timestampHandler = config;
		TimestampHandler configHandler = config;
		// The crash handler is registered only when it is not suppressed.
		if (!listenerManager.isSuppressed())
		{
			listenerManager.register(context);
			listenerManager.setThreadListener(monitor);
		}
		// Session time is passed on only when it is enabled and positive.
		if ((config.isSessionTimeEnabled()) && (uploadScheduler != null) && (config.getSessionTime() > 0L))
			uploadScheduler.updateSessionTime(config.getSessionTime());
		// Set last. StatBuffer waits for this flag before queuing its stored snapshot.
		initialized = true;
	}

	/**
	 * 停止服务
	 */
	public final void stopServices()
	{
		scheduler.notifyListeners();
		if (storeManager != null)
			storeManager.stop();
	}

	/**
	 * 刷新所有的缓存到磁盘
	 */
	public final void flushAll()
	{
		// saveState stores RPSeq and drops the TSBuffer snapshot before the common store and the
		// factory are saved.
		networkManager.saveIndex();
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
		// context, appKey, sysInfo, pluginManager, pageTracker and the initialized flag are kept.
		// Every other getter returns null afterwards.
		errorReporter = null;
		storageWriter = null;
		storeManager = null;
		uploadScheduler = null;
		sessionManager = null;
		networkManager = null;
		buffer = null;
		serviceManager = null;
		cache = null;
		deviceManager = null;
		listenerManager = null;
		monitor = null;
		scheduler = null;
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
		// Loads com.taobao.statistic.Build by reflection. Returns null when the class is absent or
		// cannot be created or accessed.
		if (("com.taobao.statistic.Build" != null) && ("com.taobao.statistic.Build".length() > 0))
			;
		for (boolean bool = false; !bool; bool = true)
			try
			{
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
	 * 获取错误上报器
	 * @return EventDispatcher
	 */
	public final EventDispatcher getErrorReporter()
	{
		return errorReporter;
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
	 * 获取事件管理器
	 * @return CrashHandler
	 */
	public final CrashHandler getEventManager()
	{
		return listenerManager;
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
	 * 获取持久缓存实例
	 * @return NetworkTrafficTracker
	 */
	public final NetworkTrafficTracker getCache()
	{
		return cache;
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
	 * 获取网络管理器
	 * @return TraceRecorder
	 */
	public final TraceRecorder getNetworkManager()
	{
		return networkManager;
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
	 * 获取系统配置实例
	 * @return ClockOffsetFormatter
	 */
	public final ClockOffsetFormatter getSysInfo()
	{
		return sysInfo;
	}

	/**
	 * 获取Service注册管理器
	 * @return LogConfig
	 */
	public final LogConfig getServiceManager()
	{
		return serviceManager;
	}

	/**
	 * 设置系统配置
	 * @param formatter ClockOffsetFormatter
	 */
	public final void setSysInfo(ClockOffsetFormatter formatter)
	{
		sysInfo = formatter;
	}

	/**
	 * Null until loadSoLibrary runs, and again after release.
	 */
	public final RecordUploadManager getStorageWriter()
	{
		return storageWriter;
	}

	public final EventLog getCacheStore()
	{
		return cacheStore;
	}
	
	public final UTCookieManager getPluginManager()
	{
		return pluginManager;
	}

	public final StoreFactory getDataStore()
	{
		return dataStore;
	}

	public final ConfigSyncManager getScheduler()
	{
		return scheduler;
	}

	public final SignedUrlBuilder getPageTracker()
	{
		return pageTracker;
	}

	/**
	 * True only after startServices. release does not reset it.
	 */
	public final boolean isInitialized()
	{
		return initialized;
	}
}
