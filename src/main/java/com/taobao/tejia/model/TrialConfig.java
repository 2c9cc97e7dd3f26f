/*
 * Holds a configuration entry's label, tag and sequence behind plain getters and setters.
 */
package com.taobao.tejia.model;

import com.taobao.android.net.SourceInfo;

public final class TrialConfig extends SourceInfo {

	/**
	 * Static, so a single count is shared by every TrialConfig for as long as the class is loaded.
	 */
	public static int count=0;
	
    private String label;
    private String tag;
    private int sequence;

    public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public final int getSequence() {
		return sequence;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final String getLabel() {
		return label;
	}

}
