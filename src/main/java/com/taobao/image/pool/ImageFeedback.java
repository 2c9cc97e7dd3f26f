package com.taobao.image.pool;

import android.app.Application;

import java.util.ArrayList;

/**
 * A group of pictures to load through the ImagePool, such as those of one list: the pool asks it
 * for the next picture (scheduleNext) and feeds it each result (feedImage). Groups of a lower
 * priority number are served first.
 */
public abstract class ImageFeedback implements ImageListener {
	private final String name;
	protected int m_priority;
	protected int m_cachePolicy;
	/** Current priority in the pool, changed by ImagePool.changePriority. */
	int currentPriority;
	private ImageListener listener;
	private int loadingCount;

	public ImageFeedback(String name, Application app, int priority, int cachePolicy) {
		this.name = name;
		this.m_priority = priority;
		this.currentPriority = priority;
		this.m_cachePolicy = cachePolicy;
		ImagePool.getInstance().init(app);
	}

	public void setImageListener(ImageListener listener) {
		this.listener = listener;
	}

	/** Joins the pool, which starts loading what scheduleNext gives. */
	public void start() {
		ImagePool.getInstance().addGroup(this);
	}

	public int getCachePolicy() {
		return m_cachePolicy;
	}

	public String getGroupName() {
		return name;
	}

	public synchronized void addLoadingCount() {
		loadingCount++;
	}

	public synchronized void subLoadingCount() {
		if (loadingCount > 0) {
			loadingCount--;
		}
	}

	public abstract void appendList(ArrayList list);

	public abstract void appendURIList(ArrayList list);

	public abstract void clear();

	public abstract void deleteImage(String url);

	public abstract void destroy();

	public abstract void pause();

	public abstract void resume();

	/** The next picture to load, or null when there is none now. */
	public abstract ImageTarget scheduleNext();

	public abstract boolean setActiveWindow(int firstVisibleItem, int visibleItemCount);

	public abstract void setHandlerList(ArrayList list);
}
