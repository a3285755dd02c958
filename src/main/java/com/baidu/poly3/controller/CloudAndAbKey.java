/*
 * Holds one key string. CloudAndAbExperimentManager's maps compare keys exactly, so the case of
 * the string must match.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.constant.i.NoProguard;

/**
 * A/B测试实验桶和云控的值的key。
 */

public class CloudAndAbKey implements NoProguard {
    public static final String CASHIER_ANDROID_RECALL_DISCOUNT = "cashier_Android_recall_discount";
}
