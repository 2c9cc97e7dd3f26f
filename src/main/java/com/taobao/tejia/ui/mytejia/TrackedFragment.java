/*
 * Base fragment that logs its page name through StatLogger on create, resume, pause and destroy
 * while statEnabled is true. It also toggles one loading view and one error view, so at most one
 * of them is VISIBLE after showLoading or showError. Every view method does nothing until
 * setLoadingView or setErrorView has supplied a non-null view.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;

public class TrackedFragment extends Fragment
{
	// 统计声明以及统计接口
	protected boolean statEnabled = true;
	// 视图
	private View loadingView;
	private View errorView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (statEnabled)
		{
			// Each lifecycle event uses a different StatLogger method with the same page name:
			// logMessage here, logWarn on resume, logError on pause and logVerbose on destroy.
			StatLogger.logMessage(CommonUtils.getPageName(this));
		}
	}

	protected final void showLoading()
	{
		// 有loading就不应该有error
		hideError();
		// 显示loading
		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	protected final void setLoadingView(View view)
	{
		// Registering a view also hides it, so a view appears only after an explicit showLoading
		// or showError.
		loadingView = view;
		// 默认隐藏
		if (loadingView != null)
		{
			loadingView.setVisibility(View.GONE);
		}
	}

	protected final void hideLoading()
	{
		if (loadingView != null)
		{
			loadingView.setVisibility(View.GONE);
		}
	}

	protected final void setErrorView(View view)
	{
		errorView = view;
		// 默认隐藏
		if (errorView != null)
		{
			errorView.setVisibility(View.GONE);
		}
	}

	protected final void showError()
	{
		// 有error就不应该有loading
		hideLoading();
		if (errorView != null)
		{
			errorView.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideError()
	{
		if (errorView != null)
		{
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (statEnabled)
		{
			StatLogger.logVerbose(CommonUtils.getPageName(this));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (statEnabled)
		{
			StatLogger.logError(CommonUtils.getPageName(this));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (statEnabled)
		{
			StatLogger.logWarn(CommonUtils.getPageName(this));
		}
	}
}
