/*
 * Receives the result of the password page: a submitted password or a skip.
 */
package app.pay.ui.password;

public interface PwdCallback {
    void onSubmit(String pwd);

    void onSkip();
}
