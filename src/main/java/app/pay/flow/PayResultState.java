package app.pay.flow;

/**
 * Payment outcome that decides which layout PayResultDialog shows. Only success loads banners.
 */
public enum PayResultState {

    success, // 成功
    fail, // 失败
    submit, //提交
    cancel, //取消
    notSupport; //不支持

}
