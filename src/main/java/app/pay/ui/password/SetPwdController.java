/*
 * Controller for the set-password page. It creates a PasswordView with the alternate (landscape)
 * layout or the portrait layout. It forwards submit and skip actions to the PwdCallback and
 * reports completion through finishCallback. Calls are silently dropped when the matching callback
 * has not been set.
 */
package app.pay.ui.password;

import app.paycenter.ui.PayCenterBasePage;
import app.paycenter.ui.PayCenterController;
import app.ui.callback.ActionCallback;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;

import android.os.Bundle;

public class SetPwdController extends PayCenterController {

    public ActionCallback finishCallback;
    public PwdCallback pwdCallback;

    public SetPwdController(ControllerStack manager) {
        super(manager);
    }

    public void setFinishCallback(ActionCallback callback) {
        finishCallback = callback;
    }

    public void setPwdCallback(PwdCallback callback) {
        pwdCallback = callback;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Bundle arguments) {
        super.onVisibilityChanged(isVisible, arguments);
    }

    @Override
    public void load() {
        // No data has to be fetched, so loading reports success at once with a null result.
        onSuccess(null);
    }

    public void restart() {
        load();
    }

    @Override
    public ChildController createLandscapeChild(ControllerStack manager) {
        PayCenterBasePage page = new PasswordView(manager, this);
        page.setAltLayout(true);
        return page;
    }

    @Override
    public ChildController createPortraitChild(ControllerStack manager) {
        PayCenterBasePage page = new PasswordView(manager, this);
        page.setAltLayout(false);
        return page;
    }

    @Override
    public void onRefresh() {
        //通知设置完成结果
        if (null != finishCallback) {
            finishCallback.onAction();
        }
    }

    public void submitPassword(String inputPwd) {
        if (null != pwdCallback) {
            pwdCallback.onSubmit(inputPwd);
        }
    }

    public void skipVerification() {
        if (null != pwdCallback) {
            pwdCallback.onSkip();
        }
    }

    public boolean isValidPassword(String pwd) {
        // Accepts lengths 6 to 16 inclusive. For example, 6 passes and 5 or 17 fail. The view's
        // 16-character cap means that, in practice, only too-short input fails here.
        return pwd.length() < 6 || pwd.length() > 16 ? false : true;
    }

    public void onPwdCleared(String password) {

    }

    public void onPwdInput(String password) {

    }
}
