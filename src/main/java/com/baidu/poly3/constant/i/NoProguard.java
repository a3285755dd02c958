package com.baidu.poly3.constant.i;

/**
 * 标记接口：实现该接口的类不会被混淆．
 */
public interface NoProguard {
}
