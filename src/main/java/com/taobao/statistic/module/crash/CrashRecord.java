package com.taobao.statistic.module.crash;

/**
 * A caught throwable kept for reporting, with the number of times it was seen.
 */
final class CrashRecord {
    final String error;
    final String stackTrace;
    final String operatorHistory;
    int count = 1;

    CrashRecord(String error, String stackTrace, String operatorHistory) {
        this.error = error;
        this.stackTrace = stackTrace;
        this.operatorHistory = operatorHistory;
    }
}
