package android.taobao.datalogic;

import android.taobao.imagebinder.ImageBinder;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over the items that a ListDataLogic holds; subclasses give the views, binding pictures
 * through the image binder.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
	protected ArrayList<ItemDataObject> dataList;
	protected ImageBinder imgBinder;

	public void setDataList(ArrayList<ItemDataObject> dataList) {
		this.dataList = dataList;
	}

	public void setImgBinder(ImageBinder binder) {
		this.imgBinder = binder;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void destroy() {
		dataList = null;
		imgBinder = null;
	}
}
