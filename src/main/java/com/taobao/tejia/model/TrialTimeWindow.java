package com.taobao.tejia.model;

import java.util.Date;

/**
 * All Date fields start null and active starts false.
 */
public final class TrialTimeWindow {

	public boolean active;

	public Date startTime;

	public Date endTime;

	public Date createTime;

}
