package com.baidu.poly3.settle;

/**
 * 提供给settle使用的result list
 * 可以依据需求实现不同的settle的服务
 *
 */

public abstract class SettleResultListener {
    /**
     * 上报结果
     * @param code 结果码
     * @param msg 结果信息
     */
    public abstract void onResult(int code, String msg);

    /**
     * Values passed as code to onResult: 0 on success and 1 on failure.
     */
    public static class SettleCode {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
    }
}
