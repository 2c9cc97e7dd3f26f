/*
 * Supplies users who succeeded in applying for a trial item, packed three to a TrialApplyRow, 30
 * users per request. loadData fetches page 1. loadPage fetches later pages, first fills the empty
 * slots of the last row already in the activity's list adapter, and returns only the new rows.
 * hasMore is updated from each response, and once a response reports no more, loadPage returns an
 * empty list without a request.
 */
package com.taobao.tejia.ui.activity;

import android.widget.ArrayAdapter;

import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.PagedList;
import com.taobao.tejia.model.TrialUser;
import com.taobao.tejia.ui.component.DataLoader;

import java.util.ArrayList;
import java.util.List;

final class TrialApplySuccessListLoader
  implements DataLoader<TrialApplyRow>
{
  private TrialApplySuccessListActivity activity;
  private boolean hasMore;

  TrialApplySuccessListLoader(TrialApplySuccessListActivity activity)
  {
    this.activity = activity;
    // Starts true so that loadPage keeps fetching until a response says there is nothing more.
    this.hasMore = true;
  }

  @Override
  public final List<TrialApplyRow> loadData()
  {
    TrialManager.getInstance();
    // Always page 1, passing the activity's trialItemId and acceptNum as the query.
    PagedList pagedList = TrialManager.getApplySuccessUsers(this.activity.trialItemId, 1L, 30L, this.activity.acceptNum);
    this.hasMore = pagedList.hasMore;
    List users = pagedList.getItems();
    List<TrialApplyRow> rows = new ArrayList<TrialApplyRow>();
    // Users are grouped three to a row
    int i = 0;
    while (i < users.size())
    {
      TrialApplyRow row = new TrialApplyRow(this.activity, (byte)0);
      row.left = ((TrialUser)users.get(i));
      i++;
      if (i < users.size())
      {
        row.middle = ((TrialUser)users.get(i));
        i++;
      }
      if (i < users.size())
      {
        row.right = ((TrialUser)users.get(i));
        i++;
      }
      rows.add(row);
    }
    return rows;
  }

  @Override
  public final List<TrialApplyRow> loadPage(int page)
  {
    List<TrialApplyRow> rows;
    if (!this.hasMore)
    {
      rows = new ArrayList<TrialApplyRow>();
    }
    else
    {
      TrialManager.getInstance();
      PagedList pagedList = TrialManager.getApplySuccessUsers(this.activity.trialItemId, page, 30L, this.activity.acceptNum);
      this.hasMore = pagedList.hasMore;
      List users = pagedList.getItems();
      ArrayAdapter adapter = this.activity.applySuccessList.getAdapter();
      // Takes the row at the end of the adapter's list. Filling its slots below changes that row
      // in place rather than adding a new one.
      TrialApplyRow lastRow = (TrialApplyRow)adapter.getItem(adapter.getCount() - 1);
      int k;
      // First fill the empty slots of the last row already shown
      if (lastRow != null)
      {
        // Left is always set in rows built here, so only middle and right can be open. Example:
        // page 1 brought 31 users, so the last row has only left. With 30 more users, users 0 and
        // 1 fill middle and right, and the other 28 make nine full rows plus one row with left
        // only.
        if ((lastRow.middle == null) && (users.size() > 0))
        {
          lastRow.middle = ((TrialUser)users.get(0));
          k = 1;
        }
        else
        {
          k = 0;
        }
        if ((lastRow.right == null) && (k < users.size()))
        {
          lastRow.right = ((TrialUser)users.get(k));
          k++;
        }
      }
      else
      {
        k = 0;
      }
      rows = new ArrayList<TrialApplyRow>();
      // The remaining users are packed three to a row, the same way loadData packs them.
      while (k < users.size())
      {
        TrialApplyRow row = new TrialApplyRow(this.activity, (byte)0);
        row.left = ((TrialUser)users.get(k));
        k++;
        if (k < users.size())
        {
          row.middle = ((TrialUser)users.get(k));
          k++;
        }
        if (k < users.size())
        {
          row.right = ((TrialUser)users.get(k));
          k++;
        }
        rows.add(row);
      }
    }
    return rows;
  }
}
