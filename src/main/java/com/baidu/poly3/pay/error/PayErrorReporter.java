/*
 * Builds error events and hands them to StatisticsReporter, which files them in the running flow's
 * batch.
 */
package com.baidu.poly3.pay.error;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

import org.json.JSONObject;

/** Reports pay errors as statistics event "1". */
public class PayErrorReporter {
    public static void reportError(int errorCode) {
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR).put("errCode", errorCode));
    }

    /** An action's failure (any result code other than 0) with its sub code and extra info. */
    public static void report(int resultCode, int subCode, JSONObject extraInfo) {
        // Example: report(2, 1003, null) sends errCode 1003, resultCode 2 and errMsg "", while
        // report(0, ...) sends nothing.
        if (resultCode == 0) {
            return;
        }
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR).put("errCode", subCode)
                .put("resultCode", resultCode).put("errMsg", extraInfo == null ? "" : extraInfo.toString()));
    }
}
