/*
 * Holds up to three TrialUser entries shown side by side in one list row. Any slot may be null.
 */
package com.taobao.tejia.ui.activity;

import com.taobao.tejia.model.TrialUser;

final class TrialApplyRow
{
  public TrialUser left;
  public TrialUser middle;
  public TrialUser right;

  private TrialApplyRow(TrialApplySuccessListActivity activity)
  {
  }

  TrialApplyRow(TrialApplySuccessListActivity activity, byte ignored)
  {
    this(activity);
  }
}
