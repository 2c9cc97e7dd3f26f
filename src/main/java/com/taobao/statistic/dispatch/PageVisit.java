package com.taobao.statistic.dispatch;

/**
 * One per page name, created by PageTracker.leavePage.
 */
final class PageVisit
{
  // time the page was first left, 0 until then
  long duration = 0L;

  /**
   * The owner argument is not stored.
   */
  PageVisit(PageTracker owner)
  {
  }
}
