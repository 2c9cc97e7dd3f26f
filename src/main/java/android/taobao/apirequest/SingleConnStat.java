package android.taobao.apirequest;

/**
 * Measures of one connection (milliseconds, bytes, and the number of connections in each phase at
 * the time), sent as a sampled event; the getters give them as event labels.
 */
class SingleConnStat {
	long m_siDNSTime;
	long m_siConTime;
	long m_siPostBodyTime;
	long m_siRoundTime;
	long m_siFirstData;
	long m_siTotalCost;
	long m_siServerHandleTime;
	long m_siTotalSize;
	int m_siConnectReferCount;
	int m_siGetResponseCodeReferCount;
	int m_siGetFirstDataReferCount;
	int m_siGetDataReferCount;
	int m_siExceptionErroCode;
	String m_url;
	String m_siExceptionMessage;
	ConnState m_siConnState = ConnState.START;

	/** Time to first data less the server's handling time, halved: one way on the network. */
	Object getOneWayTime() {
		return String.valueOf(Math.max(0, m_siRoundTime - m_siServerHandleTime) / 2);
	}

	String isDNSTimeout() {
		return m_siDNSTime < 0 ? "1" : "0";
	}

	String postBodyTime() {
		return String.valueOf(m_siPostBodyTime);
	}

	String firstDataTime() {
		return String.valueOf(m_siFirstData);
	}

	String roundTime() {
		return String.valueOf(m_siRoundTime);
	}

	String totalSize() {
		return String.valueOf(m_siTotalSize);
	}

	String totalCost() {
		return String.valueOf(m_siTotalCost);
	}

	String serverHandleTime() {
		return String.valueOf(m_siServerHandleTime);
	}

	/** Bytes per second over the whole transfer. */
	String dataSpeed() {
		return String.valueOf(m_siTotalCost > 0 ? m_siTotalSize * 1000 / m_siTotalCost : 0);
	}

	String connState() {
		return String.valueOf(m_siConnState);
	}

	String exceptionCode() {
		return String.valueOf(m_siExceptionErroCode);
	}

	String exceptionMsg() {
		return String.valueOf(m_siExceptionMessage);
	}

	String connReferCount() {
		return String.valueOf(m_siConnectReferCount);
	}

	String responseCodeReferCount() {
		return String.valueOf(m_siGetResponseCodeReferCount);
	}

	String firstDataReferCount() {
		return String.valueOf(m_siGetFirstDataReferCount);
	}

	String dataReferCount() {
		return String.valueOf(m_siGetDataReferCount);
	}

	String report() {
		return "url=" + m_url + ",dns=" + m_siDNSTime + ",con=" + m_siConTime + ",post=" + m_siPostBodyTime + ",first="
				+ m_siFirstData + ",round=" + m_siRoundTime + ",total=" + m_siTotalCost + ",server=" + m_siServerHandleTime
				+ ",size=" + m_siTotalSize + ",state=" + m_siConnState + ",err=" + m_siExceptionErroCode + ":"
				+ m_siExceptionMessage;
	}
}
