package com.taobao.tejia.model;

import java.util.Date;

/**
 * All Date fields start null and canBuy starts false.
 */
public final class TrialTimeWindow {

	public boolean canBuy;

	public Date startTime;

	public Date endTime;

	public Date currentTime;

}
