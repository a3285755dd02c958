package com.baidu.poly3.payconfig;

/**
 * 支付配置相关接口协议
 *
 */
public interface PayConfigurable {
}
