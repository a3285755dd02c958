/*
 * Process-wide store of string results for A/B experiments and cloud controls. The values sit in
 * two lazily created maps on a single lazily built instance. Callers add values by key and read
 * them back, and a key that is not stored gives an empty string.
 */
package com.baidu.poly3.controller;

import android.util.ArrayMap;

import com.baidu.poly3.constant.i.NoProguard;

public class CloudAndAbExperimentManager implements NoProguard {

    public static final String KEY_VMP_SWITCH = "KEY_VMP_SWITCH";

    public static final String VALUE_SWITCH_ON = "1";
    public static final String VALUE_SWITCH_OFF = "0";

    private volatile ArrayMap<String, String> abExperiments; //A/B实验的值
    private volatile ArrayMap<String, String> cloudControls; //云控的值
    private static volatile CloudAndAbExperimentManager instance;

    private CloudAndAbExperimentManager() {

    }

    public static CloudAndAbExperimentManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check skip the lock once
        // the instance exists, and the check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (CloudAndAbExperimentManager.class) {
                if (instance == null) {
                    instance = new CloudAndAbExperimentManager();
                }
            }

        }
        return instance;
    }

    /*
    添加A/B实验的结果
     */
    public void addAbExperiment(String key, String value) {
        if (abExperiments == null) {
            abExperiments = new ArrayMap<>();
        }
        // A repeated key replaces the earlier value.
        abExperiments.put(key, value);
    }

    /*
    添加云控的结果
     */
    public void addCloudControl(String key, String value) {
        if (cloudControls == null) {
            cloudControls = new ArrayMap<>();
        }
        cloudControls.put(key, value);
    }

    /*
    获取A/B实验的值
     */
    public String getAbExperimentResult(String key) {
        // The containsKey test means a key stored with a null value returns null rather than the
        // empty string.
        if (abExperiments != null && abExperiments.containsKey(key)) {
            return abExperiments.get(key);
        }
        return "";
    }

    /*
    获取云控实验的值
     */
    public String getCloudControlResult(String key) {
        if (cloudControls != null && cloudControls.containsKey(key)) {
            return cloudControls.get(key);
        }
        return "";
    }
}
