package com.taobao.statistic.common.buffer;

import java.util.ArrayList;

/**
 * Synchronized, bounded list of log lines; append drops the oldest entry once capacity is reached,
 * so at most 50 are held.
 */
public class LogBuffer {
	private ArrayList<String> entries = new ArrayList<String>();
	/**
	 * Stays -1 until setMaxLength is called, which sets it to 1024.
	 */
	private int maxLength = -1;
	private int capacity = 50;

	/**
	 * Joins the buffered entries with the separator (default ",").
	 * When more than 50 entries are held, only the last 51 are joined and
	 * joining stops once the result would exceed the maximum length.
	 * The numEntries argument is not used.
	 */
	public final synchronized String joinRecent(int numEntries, String separator) {
		String results = "";
		boolean start = true;
		if (separator == null || separator.length() <= 0) {
			separator = ",";
		}
		if (50 < entries.size()) {
			for (int i = entries.size() - 50 - 1; i < entries.size(); ++i) {
				String entry = entries.get(i);
				final int newLength = results.length() + entry.length();
				if (newLength > maxLength) {
					break;
				}
				if (entry == null || entry.length() <= 0) {
					continue;
				}
				if (!start) {
					results += separator;
				}
				start = false;
				results += entry;
			}
		} else {
			for (String entry : entries) {
				if (!start) {
					results += separator;
				}
				start = false;
				results += entry;
			}
		}
		return results;
	}

	public final synchronized void append(String entry) {
		// Null and empty entries are ignored and never evict anything.
		if (entry == null || entry.length() <= 0) {
			return;
		}
		// Evict the oldest first so the size never exceeds capacity; e.g. the 51st append removes
		// the first entry.
		if (entries.size() >= capacity) {
			entries.remove(0);
		}
		entries.add(entry);
	}

	public final synchronized void clear() {
		if (entries != null) {
			entries.clear();
		}
	}

	/**
	 * Set the maximum response length. The argument is ignored; 1024 is used.
	 * 
	 * @param maxLength
	 *            The maximum response length (unused).
	 */
	public final void setMaxLength(int maxLength) {
		this.maxLength = 1024;
	}

	/**
	 * Set the maximum number of results to keep. The argument is ignored; 50 is used.
	 * 
	 * @param maxResults
	 *            The maximum results (unused).
	 */
	public final void setCapacity(int maxResults) {
		this.capacity = 50;
	}

}
