package android.taobao.apirequest;

import java.util.ArrayList;

/**
 * Durations of API calls since the last report, with the slowest calls (at most TOP_SIZE) by API
 * name.
 */
class APIStat {
	static final int TOP_SIZE = 5;
	int m_times;
	long m_totalCost;
	long m_average_value;
	private final ArrayList<String> topApis = new ArrayList<String>();
	private final ArrayList<Long> topCosts = new ArrayList<Long>();

	APIStat(ApiConnector conn) {
	}

	/** Whether a call of this duration is among the slowest so far. */
	boolean isTop(long cost) {
		return topCosts.size() < TOP_SIZE || cost > topCosts.get(topCosts.size() - 1);
	}

	/** Puts the call in the slowest list, kept sorted from the slowest down. */
	void add(String api, long cost) {
		int i = 0;
		while (i < topCosts.size() && topCosts.get(i) >= cost) {
			i++;
		}
		topApis.add(i, api);
		topCosts.add(i, cost);
		if (topCosts.size() > TOP_SIZE) {
			topApis.remove(TOP_SIZE);
			topCosts.remove(TOP_SIZE);
		}
	}

	/** "times,average ms" followed by ",api:ms" for each of the slowest calls. */
	synchronized String report() {
		StringBuilder sb = new StringBuilder().append(m_times).append(',').append(m_average_value);
		for (int i = 0; i < topApis.size(); i++) {
			sb.append(',').append(topApis.get(i)).append(':').append(topCosts.get(i));
		}
		return sb.toString();
	}

	synchronized void reset() {
		m_times = 0;
		m_totalCost = 0;
		m_average_value = 0;
		topApis.clear();
		topCosts.clear();
	}
}
