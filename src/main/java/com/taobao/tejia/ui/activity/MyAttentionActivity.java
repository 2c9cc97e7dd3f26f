/*
 * Shows the user's attention list in a ListView backed by a GroupListAdapter, with a background
 * task reloading it on every resume. Each resume also stores the notified-items start time and
 * resets the lottery count for the red-point reminder. isSameList compares a remote and a local
 * list of TrialDetail rows position by position.
 */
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

public class MyAttentionActivity extends BaseActivity {
	ListView listView;
	GroupListAdapter adapter;
	ImageView defaultPicView;
	Boolean onlyShowCanBuy = false;

	/**
	 * Returns false if the remote list is null or empty, if the local list is null or empty, or if
	 * the sizes differ. Otherwise it walks both lists by index and returns false at the first row
	 * that differs, or true if no row does. Example: two lists of three rows with equal header
	 * flags, titles and ids give true. Local [header "A"] against remote [header "B"] gives false.
	 * Two empty lists also give false.
	 */
	public static boolean isSameList(List<TrialDetail> listRemote,
			List<TrialDetail> listLocal) {
		if (listRemote == null || listRemote.size() == 0
				|| (listRemote.size() > 0 && (listLocal == null || listLocal.size() == 0))
				|| (listLocal != null && listLocal.size() != listRemote.size())) {
			return false;
		} else {
			Boolean result = true;
			// Both lists have the same size here, so the local index is also in range for the
			// remote list.
			for (int i = 0; i < listLocal.size(); i++) {
				TrialDetail trialLocal = listLocal.get(i);
				TrialDetail trialRemote = listRemote.get(i);
				if (trialLocal.isHeader != trialRemote.isHeader) {
					return false;
				}
				if (trialLocal.isHeader == trialRemote.isHeader) {
					// Entries with isHeader true match on headerTitle alone. Other entries match on
					// item and right item ids.
					if (trialLocal.isHeader == true) {
						if (!StringUtil.isEqual(trialLocal.headerTitle, trialRemote.headerTitle)) {
							return false;
						}
					} else {
						TrialItem itemLocal = trialLocal.item;
						TrialItem rightItemLocal = trialLocal.rightItem;
						TrialItem itemRemote = trialRemote.item;
						TrialItem rightItemRemote = trialRemote.rightItem;

						// Main item ids are compared only when both sides have an item, so a null
						// item on either side does not count as a difference.
						if (itemLocal != null
								&& itemRemote != null
								&& itemRemote.tryItemId != itemLocal.tryItemId) {
							return false;
						}
						// A right item present on only one side counts as a difference.
						if (rightItemLocal == null && rightItemRemote != null) {
							return false;
						}
						if (rightItemLocal != null && rightItemRemote == null) {
							return false;
						}
						if (rightItemLocal != null
								&& rightItemRemote != null
								&& rightItemLocal.tryItemId != rightItemRemote.tryItemId) {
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
		// The adapter starts with a null list; content comes from the load task started in
		// onResume.
		adapter = new GroupListAdapter(this, 0, null);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed: the screen finishes with an animation and the key is reported as
			// handled.
			CommonUtils.finishWithAnimation(this, 1);
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so returning to this
		// screen reloads the list.
		new AttentionListLoadTask(this).execute();
		String queryTime = NotifiedItemDAO.getInstance().getStartedTime();
		// With no start time from the DAO, the saved queried date is left as it was, while the
		// lottery count below is reset to 0 in every case.
		if (queryTime != null) {
			RedPointReminder.saveQueriedDate(queryTime);
		}
		RedPointReminder.saveLotteryCount(0);
		super.onResume();
	}
}
