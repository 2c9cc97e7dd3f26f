package com.taobao.statistic.dispatch;

/**
 * One per page key, created by PageTracker.enterPage.
 */
final class PageVisit
{
  // time the page was first entered, 0 until then
  long firstEnterTime = 0L;

  /**
   * The owner argument is not stored.
   */
  PageVisit(PageTracker owner)
  {
  }
}
