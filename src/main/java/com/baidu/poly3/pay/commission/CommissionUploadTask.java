/*
 * Runnable that takes the cached commission records and sends them with CommissionApi, letting
 * SubmitResultListener decide whether they go back to the cache.
 */
package com.baidu.poly3.pay.commission;

import com.baidu.poly3.http.api.CommissionApi;
import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;

class CommissionUploadTask implements Runnable {

    final SettleResultListener listener;

    CommissionUploadTask(SettleResultListener settleResultListener) {
        listener = settleResultListener;
    }

    @Override
    public void run() {
        // This load deletes the cache file, so these records exist only in memory until
        // SubmitResultListener saves them again.
        JSONArray records = CommissionRecords.loadRecords();
        // With no file, or one that does not parse, nothing is sent and the caller's listener is
        // never called.
        if (records == null) {
            return;
        }

        CommissionApi.uploadCommissionRecords(records, new SubmitResultListener(this, records));
    }
}
