/*
 * Loads one trial item's detail in the background and fills the detail screen with it.
 * onPreExecute puts itemPanel into its loading state, and doInBackground fetches the detail for
 * the first id in params. onPostExecute stores the detail in itemInfo, builds the picture slider,
 * fills the text fields, picks the button area by status and wires the click listeners. On a null
 * result it shows instead a failure view whose retry starts a new task. The listeners built here
 * hold this task to reach the activity.
 */
package com.taobao.tejia.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.StringUtil;
import com.taobao.android.ui.view.LoadingImageView;
import com.taobao.tejia.R;
import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.TrialItemDetail;
import com.taobao.tejia.ui.component.ViewSlider;

import java.util.ArrayList;
import java.util.List;

final class TrialItemDetailLoadTask extends AsyncTask
{
  /**
   * Package-visible so that the listeners created in onPostExecute can reach the activity through
   * this task.
   */
  final TrialItemDetailActivity activity;

  private TrialItemDetailLoadTask(TrialItemDetailActivity activity)
  {
    this.activity = activity;
  }

  TrialItemDetailLoadTask(TrialItemDetailActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Long[] itemIds = (Long[])params;
    TrialItemDetail detail;
    // With no id the task cancels itself, and the cancelled task never reaches onPostExecute, so
    // neither the content nor the failure view is shown.
    if ((itemIds != null) && (itemIds.length > 0))
    {
      detail = TrialManager.getInstance().getTrialItem(itemIds[0].longValue());
    }
    else
    {
      cancel(true);
      detail = null;
    }
    return detail;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    TrialItemDetail detail = (TrialItemDetail)result;
    if (detail != null)
    {
      // Stored first, because TrialItemDetailApplyTask later reads the title from itemInfo.
      this.activity.itemInfo = detail;
      // Only one picture goes into the slider. With an empty picUrl no slider is added.
      if (!StringUtil.isEmpty(detail.picUrl))
      {
        List<View> pics = new ArrayList<View>();
        ImageView picView = new LoadingImageView(this.activity);
        this.activity.imageManager.loadImage(detail.picUrl, picView, DisplayUtil.getPicSuffix());
        pics.add(picView);
        // The tag holds the URL so that a tap handled by the activity's imageRetryListener can
        // retry a failed load.
        picView.setTag(detail.picUrl);
        picView.setOnClickListener(this.activity.imageRetryListener);
        ((ViewGroup)this.activity.findViewById(R.id.trial_item_pics)).addView(new ViewSlider(this.activity.findViewById(R.id.trial_item_pics), pics).getView());
      }
      ((TextView)this.activity.findViewById(R.id.trial_item_title)).setText(detail.title);
      ((TextView)this.activity.findViewById(R.id.trial_item_price)).setText("￥" + detail.currentPrice);
      ((TextView)this.activity.findViewById(R.id.trial_item_count)).setText(String.valueOf(detail.totalNum) + "份");
      ((TextView)this.activity.findViewById(R.id.trial_item_applied_count)).setText(String.valueOf(detail.requestNum) + "人");
      // Status 1 shows the first button area. Statuses 2 and 3 show the second area with
      // statusMsg, and only 3 shows and wires the view-all button. Any other value leaves both
      // areas as the layout has them.
      if (1 == detail.status)
      {
        this.activity.findViewById(R.id.trial_item_detail_button_area_one).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.trial_item_detail_button_area_two).setVisibility(View.GONE);
      }
      else if (2 == detail.status)
      {
        this.activity.findViewById(R.id.trial_item_detail_button_area_one).setVisibility(View.GONE);
        this.activity.findViewById(R.id.trial_item_detail_button_area_two).setVisibility(View.VISIBLE);
        ((TextView)this.activity.findViewById(R.id.trial_item_status_msg)).setText(detail.statusMsg);
        this.activity.findViewById(R.id.trial_item_look_apply_success_button).setVisibility(View.GONE);
      }
      else if (3 == detail.status)
      {
        this.activity.findViewById(R.id.trial_item_detail_button_area_one).setVisibility(View.GONE);
        this.activity.findViewById(R.id.trial_item_detail_button_area_two).setVisibility(View.VISIBLE);
        ((TextView)this.activity.findViewById(R.id.trial_item_status_msg)).setText(detail.statusMsg);
        this.activity.findViewById(R.id.trial_item_look_apply_success_button).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.trial_item_look_apply_success_button).setOnClickListener(new TrialItemDetailViewAllListener(this, detail));
      }
      // These two listeners are set on every successful load, even when their button area is
      // hidden.
      this.activity.findViewById(R.id.trial_item_apply_button).setOnClickListener(new TrialItemDetailApplyListener(this));
      this.activity.findViewById(R.id.trial_item_detail_button).setOnClickListener(new TrialItemDetailItemListener(this, detail));
      // showContent runs last, so the panel switches over only after every view has been filled.
      this.activity.itemPanel.showContent();
    }
    else
    {
      // An AsyncTask can run only once, so the failure view gets a listener that builds a new load
      // task.
      this.activity.itemPanel.showFailure(new TrialItemDetailRetryListener(this.activity, (byte)0));
    }
  }

  @Override
  protected final void onPreExecute()
  {
    this.activity.itemPanel.showLoading();
  }
}
