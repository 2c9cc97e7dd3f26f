package com.taobao.tejia.model;

public final class IdTriple {

	public long hours;
	public long minutes;
	public long seconds;

	@Override
	public final String toString() {
		// Joins hours, minutes and seconds with colons, so 1, 2, 3 gives "1:2:3".
		return hours + ":" + minutes + ":" + seconds;
	}
	
}
