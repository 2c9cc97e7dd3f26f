package android.taobao.apirequest;

/**
 * Totals of the connections of one kind (API calls or images) since the last report; times in
 * milliseconds, sizes in bytes.
 */
class ConnStat {
	int m_times;
	int m_failtimes;
	long m_conTime;
	long m_firstData;
	long m_totalCost;
	long m_totalSize;

	ConnStat(ApiConnector conn) {
	}

	/** "times,failtimes,average connect ms,average first-data ms,average total ms,total bytes". */
	synchronized String report() {
		int n = Math.max(m_times, 1);
		return m_times + "," + m_failtimes + "," + m_conTime / n + "," + m_firstData / n + "," + m_totalCost / n + ","
				+ m_totalSize;
	}

	synchronized void reset() {
		m_times = 0;
		m_failtimes = 0;
		m_conTime = 0;
		m_firstData = 0;
		m_totalCost = 0;
		m_totalSize = 0;
	}
}
