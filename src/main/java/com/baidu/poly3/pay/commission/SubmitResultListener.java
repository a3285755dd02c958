/*
 * Forwards the upload result to the caller's listener, then, on result code 1, writes the sent
 * records back to the cache.
 */
package com.baidu.poly3.pay.commission;

import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;

class SubmitResultListener extends SettleResultListener {

    final CommissionUploadTask uploadTask;
    final JSONArray records;

    SubmitResultListener(CommissionUploadTask task, JSONArray jsonArray) {
        uploadTask = task;
        records = jsonArray;
    }

    @Override
    public void onResult(int i, String str) {
        // A null caller listener is skipped; the re-save below still runs.
        if (uploadTask.listener != null) {
            uploadTask.listener.onResult(i, str);
        }
        if (i == 1) {
            CommissionRecords.saveRecords(records);
        }
    }
}
