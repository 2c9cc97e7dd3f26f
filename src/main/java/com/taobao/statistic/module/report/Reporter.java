package com.taobao.statistic.module.report;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * Reports a file's text as an analytics event and deletes it (CommonUtils.reportAndDeleteFile).
 */
public final class Reporter {
    private Reporter() {
    }

    public static void report(String fileName, String errorId) {
        CommonUtils.reportAndDeleteFile(fileName, errorId);
    }
}
