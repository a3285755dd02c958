/*
 * Callbacks from the pay-password dialog: a submitted password, or a find-password request.
 */
package app.paycenter.balance;

/**
 * 功能：支付密码对话框的回调
 */
public interface LoginCallback {
    void onPassword(String password);

    void onFindPwd();
}
