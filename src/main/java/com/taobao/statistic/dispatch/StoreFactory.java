package com.taobao.statistic.dispatch;

import android.content.Context;
import com.taobao.statistic.Constants;
import com.taobao.statistic.dispatch.store.EventSender;

/**
 * Hands out lazily built EventSender stores per namespace and resource id. A getter returns null when
 * context is null or the namespace is null or empty.
 */
public final class StoreFactory {
	private String resourceId = null;
	private String namespace = null;
	private EventSender commonStore = null;
	private EventSender globalStore = null;
	private EventSender packageStore = null;
	private EventSender packageAppLockStore = null;
	private EventSender packageServiceLockStore = null;
	private Context context = null;

	public StoreFactory(Context context, String resourceId, String nameSpace) {
		this.context = context;
		this.resourceId = resourceId;
		this.namespace = nameSpace;
	}

	/**
	 * Only drops the cached references. The next getter call builds a fresh EventSender.
	 */
	public final void clearStores() {
		this.commonStore = null;
		this.packageStore = null;
		this.packageAppLockStore = null;
		this.packageServiceLockStore = null;
		this.globalStore = null;
	}

	/**
	 * Builds a new store on every call. Returns null when context is null.
	 */
	public static EventSender createAlvinStore(Context context) {
		EventSender alvinStore = null;
		if (context != null) {
			alvinStore = new EventSender(context,
					Constants.GLOBAL_CONFIG_PATH, "Alvin2", false, true);
		}
		return alvinStore;
	}

	/**
	 * Commits every store built so far.
	 */
	public final void save() {
		for (EventSender store : new EventSender[] {commonStore, globalStore, packageStore,
				packageAppLockStore, packageServiceLockStore}) {
			if (store != null) {
				store.commit();
			}
		}
	}

	public final EventSender getCommonStore() {
		// Built once and then reused until clearStores. The name is suffixed with the resource id
		// when one is set, e.g. resourceId "abc" gives "UTCommon_abc".
		if (commonStore == null && this.context != null
				&& this.namespace != null && this.namespace.length() > 0) {
			if (this.resourceId == null || this.resourceId.length() <= 0) {
				this.commonStore = new EventSender(this.context,
						this.namespace, "UTCommon", false, false);
			} else {
				this.commonStore = new EventSender(this.context,
						this.namespace, "UTCommon_" + this.resourceId, false,
						false);
			}
		}
		return commonStore;
	}

	public final EventSender getGlobalStore() {
		// The global store ignores the resource id and namespace and always uses GLOBAL_CONFIG_PATH.
		// A non-empty namespace is still required before it is built.
		if (globalStore == null && this.context != null
				&& this.namespace != null && this.namespace.length() > 0) {
			this.globalStore = new EventSender(this.context, Constants.GLOBAL_CONFIG_PATH, "UTGlobal", false, false);
		}
		return globalStore;
	}

	public final EventSender getPackageStore() {
		// Same naming rule as the common store: "UTPackage", or "UTPackage_" plus the resource id.
		if (packageStore == null && this.context != null
				&& this.namespace != null && this.namespace.length() > 0) {
			if (this.resourceId == null || this.resourceId.length() <= 0) {
				this.packageStore = new EventSender(this.context,
						this.namespace, "UTPackage", false, false);
			} else {
				this.packageStore = new EventSender(this.context,
						this.namespace, "UTPackage_" + this.resourceId, false, false);
			}
		}
		return packageStore;
	}

	public final EventSender getPackageServiceLockStore() {
		// Name is "UTPackageServiceLock", or that name plus "_" and the resource id.
		if (packageServiceLockStore == null && this.context != null
				&& this.namespace != null && this.namespace.length() > 0) {
			if (this.resourceId == null || this.resourceId.length() <= 0) {
				this.packageServiceLockStore = new EventSender(this.context,
						this.namespace, "UTPackageServiceLock", false, false);
			} else {
				this.packageServiceLockStore = new EventSender(this.context,
						this.namespace,
						new StringBuilder("UTPackageServiceLock_").append(
								this.resourceId).toString(), false, false);
			}
		}
		return packageServiceLockStore;
	}

	public final EventSender getPackageAppLockStore() {
		// Name is "UTPackageAPPLock", or that name plus "_" and the resource id.
		if (packageAppLockStore == null && this.context != null
				&& this.namespace != null && this.namespace.length() > 0) {
			if (this.resourceId == null || this.resourceId.length() <= 0) {
				this.packageAppLockStore = new EventSender(this.context,
						this.namespace, "UTPackageAPPLock", false, false);
			} else {
				this.packageAppLockStore = new EventSender(this.context,
						this.namespace, "UTPackageAPPLock_" + this.resourceId, false, false);
			}
		}
		return packageAppLockStore;
	}
}
