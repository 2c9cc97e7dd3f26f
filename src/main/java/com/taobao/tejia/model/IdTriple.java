package com.taobao.tejia.model;

public final class IdTriple {

	public long firstId;
	public long secondId;
	public long thirdId;

	@Override
	public final String toString() {
		// Joins the three ids with colons, so 1, 2, 3 gives "1:2:3".
		return firstId + ":" + secondId + ":" + thirdId;
	}
	
}
