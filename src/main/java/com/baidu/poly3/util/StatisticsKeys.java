/*
 * Shared key names for statistics records about pay source, panel type and half pay.
 */
package com.baidu.poly3.util;

public class StatisticsKeys {
    public static final String KEY_PAY_SOURCE = "paySource";
    public static final String KEY_PANEL_TYPE = "panelType";
    public static final String KEY_HALF_PAY = "halfPay";
}
