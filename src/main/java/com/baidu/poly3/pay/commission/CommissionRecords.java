/*
 * Keeps a rolling local cache of commission JSON records in one file under the app files directory
 * and hands them to an upload task. Reading the cache deletes the file, so whoever loads records
 * holds the only copy until saveRecords writes them back. The three file methods lock on the
 * class, so their saves and loads from different threads do not interleave. uploadRecords only
 * queues CommissionUploadTask on the thread pool.
 */
package com.baidu.poly3.pay.commission;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.settle.SettleResultListener;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.FileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存收银台收益数据到本地
 */
public class CommissionRecords {

    /**
     * Stamps the record, appends it to whatever the cache holds and writes the list back; a null
     * record is ignored.
     */
    public static synchronized void saveRecord(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            // Epoch seconds as a string, e.g. 12345 ms gives "12"; if put fails, the record is
            // still stored without the stamp.
            jsonObject.put("operateTime", String.valueOf(System.currentTimeMillis() / 1000L));
        } catch (JSONException e) {
        }

        JSONArray jsonArray = loadRecords();
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(jsonObject);
        // Drops only the oldest entry per call, so a 100-entry cache plus one new record goes back
        // to 100.
        if (jsonArray.length() > 100) {
            jsonArray.remove(0);
        }
        saveRecords(jsonArray);
    }

    static synchronized JSONArray loadRecords() {
        File file = new File(AppContext.getContext().getFilesDir(), "poly_cashier_commission_record_cache.json");
        if (!file.exists()) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(FileUtil.readString(file));
        } catch (JSONException e) {
            // an unreadable cache file is left in place
            return jsonArray;
        }
        // Deleted only after a successful parse, so the caller now holds the records only in
        // memory.
        file.delete();
        return jsonArray;
    }

    public static void uploadRecords(SettleResultListener settleResultListener) {
        ThreadPoolUtil.execute(new CommissionUploadTask(settleResultListener));
    }

    static synchronized void saveRecords(JSONArray jsonArray) {
        // An empty or null list writes nothing and leaves the file as it is.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // Records saved while a failed upload was out are kept after the ones it brings back.
        JSONArray saved = loadRecords();
        for (int i = 0; saved != null && i < saved.length(); i++) {
            jsonArray.put(saved.opt(i));
        }
        // Overwrites the whole file with the merged list, passed entries first.
        FileUtil.writeString(jsonArray.toString(), new File(AppContext.getContext().getFilesDir(), "poly_cashier_commission_record_cache.json"));
    }
}
