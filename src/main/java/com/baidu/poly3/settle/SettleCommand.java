package com.baidu.poly3.settle;

/**
 * settle命令，可以通过这个去单独触发一次结算服务。
 *
 */
public class SettleCommand {
    /**
     * 只做commission service的上报
     */
    public static final int COMMISSION_UPLOAD = 1;
    /**
     * 先做数据加载，然后commission service上报
     */
    public static final int COMMISSION_LOAD_DATA_UPLOAD = 2;
}
