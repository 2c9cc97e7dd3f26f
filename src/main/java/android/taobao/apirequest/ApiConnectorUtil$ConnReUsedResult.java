package android.taobao.apirequest;

/**
 * Reuse info for one connection: its key, milliseconds since last use, and 1 if a timeout was
 * recorded for it, else 0.
 */
class ApiConnectorUtil$ConnReUsedResult {
    public long m_exptime;
    public int m_hashCode;
    public int m_isSocketTimeoutReused;

    public ApiConnectorUtil$ConnReUsedResult(int hashCode, long exptime) {
        this(hashCode, exptime, 0);
    }

    public ApiConnectorUtil$ConnReUsedResult() {
        this(0, 0, 0);
    }

    public ApiConnectorUtil$ConnReUsedResult(int hashCode, long exptime, int isSocketReused) {
        this.m_hashCode = hashCode;
        this.m_exptime = exptime;
        this.m_isSocketTimeoutReused = isSocketReused;
    }
}
