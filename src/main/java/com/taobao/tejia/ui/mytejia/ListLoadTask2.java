package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.model.ItemImages;
import com.taobao.tejia.ui.adapter.PicAdapter;

/**
 * Loads one page of an item's images for a PicListFragment and appends them to its list, showing
 * loading or retry in stateView.
 */
final class ListLoadTask2 extends AsyncTask {
	private PicListFragment owner;

	ListLoadTask2(PicListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The first execute argument is the item id; execute must be called with at least one
		// String.
		String itemId = ((String[])params)[0];
		return ItemManager.getInstance().getItemDesc(itemId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is cast to ItemImages; code 0 means success.
		ItemImages imgs = (ItemImages) result;
		super.onPostExecute(imgs);
		if (imgs.code == 0) {
			owner.stateView.showContent();
			owner.items.addAll(imgs.images);
			((PicAdapter) owner.adapter).notifyDataSetChanged();
			owner.footerView.setVisibility(View.VISIBLE);
		} else {
			owner.stateView.showFailure(owner.retryClickListener);
			// Paging is re-enabled only on failure, so the retry can load again; a success leaves
			// needsLoad false.
			owner.needsLoad = true;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Blocks further page requests until this load ends.
		owner.needsLoad = false;
		owner.stateView.showLoading();
	}
}
