package com.baidu.poly3.widget.toast;

/** The loading toast of ToastUtil under the name the sign screens call. */
public class LoadingToastHelper extends ToastUtil {
}
