package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.adapter.GroupListAdapter;
import com.taobao.tejia.ui.component.RedPointReminder;

import java.util.List;

/**
 * Lists the items the user follows. The list is reloaded every time the screen comes back to the
 * front.
 */
public class MyAttentionActivity extends BaseActivity {
	ListView listView;
	GroupListAdapter adapter;
	ImageView defaultPicView;
	Boolean onlyShowCanBuy = false;

	/**
	 * Returns false when the remote list is null or empty, the local list is null or empty, or the
	 * sizes differ. Otherwise entries are compared pairwise by index.
	 */
	public static boolean isSameList(List<TrialDetail> listRemote,
			List<TrialDetail> listLocal) {
		if (listRemote == null || listRemote.size() == 0
				|| (listRemote.size() > 0 && (listLocal == null || listLocal.size() == 0))
				|| (listLocal != null && listLocal.size() != listRemote.size())) {
			return false;
		} else {
			Boolean result = true;
			for (int i = 0; i < listLocal.size(); i++) {
				// trialRemote takes the local entry and trialLocal the remote one. Every check
				// below is symmetric, so the result is the same either way.
				TrialDetail trialRemote = listLocal.get(i);
				TrialDetail trialLocal = listRemote.get(i);
				if (trialRemote.isHeader != trialLocal.isHeader) {
					return false;
				}
				if (trialRemote.isHeader == trialLocal.isHeader) {
					// Entries with isHeader true match on headerTitle alone. Other entries match on
					// item and right item ids.
					if (trialRemote.isHeader == true) {
						if (!StringUtil.isEqual(trialRemote.headerTitle, trialLocal.headerTitle)) {
							return false;
						}
					} else {
						TrialItem item1 = trialRemote.item;
						TrialItem previewItem1 = trialRemote.rightItem;
						TrialItem item2 = trialLocal.item;
						TrialItem previewItem2 = trialLocal.rightItem;

						// An item that is null on either side does not count as a difference.
						if (item1 != null
								&& item2 != null
								&& item2.tryItemId != item1.tryItemId) {
							return false;
						}
						// A preview present on only one side counts as a difference.
						if (previewItem1 == null && previewItem2 != null) {
							return false;
						}
						if (previewItem1 != null && previewItem2 == null) {
							return false;
						}
						if (previewItem1 != null
								&& previewItem2 != null
								&& previewItem1.tryItemId != previewItem2.tryItemId) {
							return false;
						}
					}
				}
			}
			return result;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention_list);
		ViewUtil.setHeader(this, R.string.My_attention_canbuy,
				new MyAttentionClickListener(this), null);
		// Defaults to false when the extra is absent.
		onlyShowCanBuy = getIntent().getBooleanExtra("KEY_ONLY_SHOW_CANBUY",
				false);

		listView = (ListView) findViewById(R.id.list_view);
		defaultPicView = (ImageView) findViewById(R.id.default_pic_iv);
		// The adapter starts with no data.
		adapter = new GroupListAdapter(this, 0, null);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.finishWithAnimation(this, 1);
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the list is also reloaded after returning from another screen.
		new AttentionListLoadTask(this).execute();
		String queryTime = NotifiedItemDAO.getInstance().getStartedTime();
		// The queried date is saved only when the DAO returns a start time. The lottery count
		// below is always reset to 0.
		if (queryTime != null) {
			RedPointReminder.saveQueriedDate(queryTime);
		}
		RedPointReminder.saveLotteryCount(0);
		super.onResume();
	}
}
