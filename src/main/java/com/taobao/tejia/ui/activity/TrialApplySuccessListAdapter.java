package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.image.ImageManager;
import com.taobao.tejia.R;

/**
 * Draws each TrialApplyRow as three user cells from trial_apply_success_list_row.
 */
final class TrialApplySuccessListAdapter<T> extends ArrayAdapter<TrialApplyRow>
{
  private TrialApplySuccessListActivity activity;

  public TrialApplySuccessListAdapter(TrialApplySuccessListActivity paramTrialApplySuccessListActivity, Context paramContext, int paramInt)
  {
    super(paramContext, R.layout.trial_apply_success_list_row);
    this.activity = paramTrialApplySuccessListActivity;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Recycled views are reused, so every slot is set on each call. Otherwise a user from an
    // earlier row could stay on screen.
    if (paramView == null)
    {
      paramView = View.inflate(this.activity, R.layout.trial_apply_success_list_row, null);
    }
    TrialApplyRow localTrialApplyRow = (TrialApplyRow)super.getItem(paramInt);
    if (localTrialApplyRow.left != null)
    {
      ((TextView)paramView.findViewById(R.id.trial_apply_success_list_name_left)).setText(localTrialApplyRow.left.nick);
      // Images go through the ImageManager instance keyed by the activity's toString().
      ImageManager.getInstance(this.activity.toString()).loadImage(localTrialApplyRow.left.pic, (ImageView)paramView.findViewById(R.id.trial_apply_success_list_image_left), null, false, false);
      // 0 is View.VISIBLE.
      paramView.findViewById(R.id.trial_apply_success_list_left).setVisibility(0);
    }
    else
    {
      // 4 is View.INVISIBLE rather than GONE, so an empty cell keeps its space and the other cells
      // stay in their three columns.
      paramView.findViewById(R.id.trial_apply_success_list_left).setVisibility(4);
    }
    if (localTrialApplyRow.middle != null)
    {
      ((TextView)paramView.findViewById(R.id.trial_apply_success_list_name_middle)).setText(localTrialApplyRow.middle.nick);
      ImageManager.getInstance(this.activity.toString()).loadImage(localTrialApplyRow.middle.pic, (ImageView)paramView.findViewById(R.id.trial_apply_success_list_image_middle), null, false, false);
      paramView.findViewById(R.id.trial_apply_success_list_middle).setVisibility(0);
    }
    else
    {
      paramView.findViewById(R.id.trial_apply_success_list_middle).setVisibility(4);
    }
    if (localTrialApplyRow.right != null)
    {
      ((TextView)paramView.findViewById(R.id.trial_apply_success_list_name_right)).setText(localTrialApplyRow.right.nick);
      ImageManager.getInstance(this.activity.toString()).loadImage(localTrialApplyRow.right.pic, (ImageView)paramView.findViewById(R.id.trial_apply_success_list_image_right), null, false, false);
      paramView.findViewById(R.id.trial_apply_success_list_right).setVisibility(0);
    }
    else
    {
      paramView.findViewById(R.id.trial_apply_success_list_right).setVisibility(4);
    }
    return paramView;
  }
}
