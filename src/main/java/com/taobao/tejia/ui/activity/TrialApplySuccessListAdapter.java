/*
 * Binds TrialApplyRow items to list rows that each have a left, a middle and a right cell. For
 * each filled slot it sets the user's nick, starts an image load for the user's pic and shows the
 * cell, and for each empty slot it hides the cell. Because rows are recycled through convertView,
 * every call sets the visibility of all three cells, so no state left from an earlier item can
 * show through.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.image.ImageManager;
import com.taobao.tejia.R;

final class TrialApplySuccessListAdapter<T> extends ArrayAdapter<TrialApplyRow>
{
  private TrialApplySuccessListActivity activity;

  public TrialApplySuccessListAdapter(TrialApplySuccessListActivity activity, Context context, int resource)
  {
    // The layout handed to the superclass is always trial_apply_success_list_row, whatever
    // resource the caller passes.
    super(context, R.layout.trial_apply_success_list_row);
    this.activity = activity;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled row is reused when the list supplies one. A new row is inflated only when there
    // is none to recycle.
    if (convertView == null)
    {
      convertView = View.inflate(this.activity, R.layout.trial_apply_success_list_row, null);
    }
    TrialApplyRow row = (TrialApplyRow)super.getItem(position);
    if (row.left != null)
    {
      ((TextView)convertView.findViewById(R.id.trial_apply_success_list_name_left)).setText(row.left.nick);
      // The ImageManager is looked up with the activity's toString() as its key on each call, and
      // the image is loaded into the cell's ImageView.
      ImageManager.getInstance(this.activity.toString()).loadImage(row.left.pic, (ImageView)convertView.findViewById(R.id.trial_apply_success_list_image_left), null, false, false);
      // A recycled row may have had this cell hidden by an earlier item with an empty slot, so
      // VISIBLE must be set again here.
      convertView.findViewById(R.id.trial_apply_success_list_left).setVisibility(View.VISIBLE);
    }
    else
    {
      // INVISIBLE rather than GONE, so an empty cell keeps its space and the other cells
      // stay in their three columns.
      convertView.findViewById(R.id.trial_apply_success_list_left).setVisibility(View.INVISIBLE);
    }
    if (row.middle != null)
    {
      ((TextView)convertView.findViewById(R.id.trial_apply_success_list_name_middle)).setText(row.middle.nick);
      ImageManager.getInstance(this.activity.toString()).loadImage(row.middle.pic, (ImageView)convertView.findViewById(R.id.trial_apply_success_list_image_middle), null, false, false);
      convertView.findViewById(R.id.trial_apply_success_list_middle).setVisibility(View.VISIBLE);
    }
    else
    {
      convertView.findViewById(R.id.trial_apply_success_list_middle).setVisibility(View.INVISIBLE);
    }
    if (row.right != null)
    {
      ((TextView)convertView.findViewById(R.id.trial_apply_success_list_name_right)).setText(row.right.nick);
      ImageManager.getInstance(this.activity.toString()).loadImage(row.right.pic, (ImageView)convertView.findViewById(R.id.trial_apply_success_list_image_right), null, false, false);
      convertView.findViewById(R.id.trial_apply_success_list_right).setVisibility(View.VISIBLE);
    }
    else
    {
      convertView.findViewById(R.id.trial_apply_success_list_right).setVisibility(View.INVISIBLE);
    }
    return convertView;
  }
}
