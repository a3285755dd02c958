/*
 * Starts a third-party sign-in through the passport SDK for the QQ_SSO or WEIXIN social type and
 * reports the outcome to one AuthCallback. Success gives 0 with an empty message; failure gives
 * -1001 with the SDK message or a fallback text. Before either login, checkPluginReady asks
 * AuthFacade for a verify status. Below 3 it shows a dialog whose install button downloads through
 * AuthFacade while the controller shows loading. The controller, its activity and the callback are
 * captured at construction and shared by every step.
 */
package account.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.pay.weixin.WeixinWalletPlugin;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.ui.controller.Controller;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import app.verify.AuthFacade;
import app.verify.VerifyCallback;
import app.verify.VerifyStatus;

import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * 第三方登录（QQ / 微信）的处理流程
 */
public class ThirdPartyLoginFlow {

    /**
     * Download address handed to AuthFacade.startVerifyWithType by downloadPlugin.
     */
    public String apkUrl = "https://plugin.example/v1/wallet/app-release-3.apk";

    public Controller controller;
    public Activity activity;
    public AuthCallback callback;

    public ThirdPartyLoginFlow(Controller controller, AuthCallback callback) {
        this.controller = controller;
        // The activity is read once here and reused by every later report and dialog. Only the
        // install button asks the controller for its activity again.
        this.activity = controller.getActivity();
        this.callback = callback;
    }

    // QQ
    public void loginWithQq(final int loginType) {
        // Only loginType 1 reports the QQ click event; the visitor bind view passes 2, so its
        // clicks are not reported here.
        if (loginType == 1) {
            ActionReporter.getInstance(activity).report(new Action().fillFrom(ActionEvents.LOGIN_QQ_CLICK));
        }
        // A false result has already shown the install dialog, so the login is skipped and the
        // callback is never called.
        if (!checkPluginReady()) {
            return;
        }
        PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
            @Override
            public void onFailure(WebAuthResult result) {// 失败
                Logger2.info("ThirdPartyLoginFlow", "login onFailed()");

                // An empty or null result message falls back to the fixed text, so the callback
                // always gets a non-null message with -1001.
                String errMsg = result.getResultMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    callback.onCallback(-1001, errMsg, null);
                } else {
                    callback.onCallback(-1001, "未知错误", null);
                }
            }

            @Override
            public void onSuccess(WebAuthResult arg0) {// 成功
                Logger2.info("ThirdPartyLoginFlow", "login onSuccess() ");

                callback.onCallback(0, "", null);
            }

            // Only logged; the callback fires from onSuccess.
            @Override
            public void beforeSuccess(SapiAccount arg0) {// 成功未返回，调用前
                Logger2.info("ThirdPartyLoginFlow", "login beforeSuccess()");
            }
        }, SocialType.QQ_SSO);
    }

    /**
     * 检测当前插件版本，不满足时弹出安装或更新的对话框
     *
     * @return 当前插件版本是否可用
     */
    public final boolean checkPluginReady() {
        final VerifyStatus verifyStatus = AuthFacade.getVerifyStatus(activity);
        int status = verifyStatus.getStatus();
        // Example: status 2 shows the dialog and returns false; status 3 or more returns true with
        // no dialog.
        if (status < 3) {// 状态不对
            showInstallDialog(verifyStatus);
            return false;
        }
        return true;
    }

    /**
     * 显示插件安装或更新的对话框
     *
     * @param verifyStatus
     *            插件版本状态
     */
    public final void showInstallDialog(final VerifyStatus verifyStatus) {
        Activity act = activity;
        String contentMsg;
        String suggestMsg;

        // A retry count above zero picks the update texts for both the content and the install
        // button. Zero picks the not-installed and install texts.
        contentMsg = verifyStatus.getRetries() > 0 ?
                ResourceUtil.getStringByName(act, "bdp_account_weixin_app_need_update") : // 需要更新
                ResourceUtil.getStringByName(act, "bdp_account_weixin_app_not_installed"); // 未安装
        suggestMsg = verifyStatus.getRetries() > 0 ?
                ResourceUtil.getStringByName(act, "bdp_account_weixin_app_update") : ResourceUtil.getStringByName(act, "bdp_account_weixin_app_install");
        final ConfirmDialog dialog = new ConfirmDialog(activity);

        ActionReporter.getInstance(activity).report(new Action().fillFrom(ActionEvents.PLUGIN_DIALOG_SHOW));

        // Button A only closes the dialog and reports the click; the login that opened the dialog
        // is not resumed.
        dialog.setButtonA(ResourceUtil.getStringByName(act, "bdp_account_weixin_pay_by_others"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActionReporter.getInstance(activity).report(new Action().fillFrom(ActionEvents.PLUGIN_DIALOG_OTHER_CLICK));
            }
        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(suggestMsg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the install permission the dialog stays open and nothing is downloaded
                // or reported, so the user can press again.
                if (!PermissionUtils.checkApkInstallPermission(controller.getActivity())) {
                    return;
                }
                dialog.dismiss();
                downloadPlugin();
                ActionReporter.getInstance(activity).report(new Action().fillFrom(ActionEvents.PLUGIN_DIALOG_INSTALL_CLICK));
            }
        }).setContent(contentMsg);
        dialog.show();
    }

    public final void downloadPlugin() {
        Logger2.info(WeixinWalletPlugin.class.getSimpleName(), "downloadPlugin .");

        // The loading indicator is cleared in onResult whatever code comes back, so a failed
        // download hides it too.
        controller.showLoading(null);
        AuthFacade.startVerifyWithType(activity, 0, apkUrl, new VerifyCallback() {

            @Override
            public void onResult(int code, String msg) {
                controller.hideLoading();
            }
        });
    }

    // 微信
    public void loginWithWeixin(final int loginType) {
        // Same steps as loginWithQq, except the request is described by a WebSocialLoginDTO
        // carrying the WEIXIN social type instead of passing the type directly.
        if (loginType == 1) {
            ActionReporter.getInstance(activity).report(new Action().fillFrom(ActionEvents.LOGIN_WX_CLICK));
        }

        if (!checkPluginReady()) {// 插件检查
            return;
        }

        PassportSDK ps = PassportSDK.getInstance();
        WebSocialLoginDTO dto = new WebSocialLoginDTO();
        dto.socialType = SocialType.WEIXIN;

        ps.loadThirdPartyLogin(new WebAuthListener() {
            @Override
            public void onFailure(WebAuthResult result) {// 失败
                Logger2.info("ThirdPartyLoginFlow", "login onFailed()");

                // Failure and success map to the same codes as the QQ flow, -1001 and 0, so one
                // AuthCallback can serve both.
                String errMsg = result.getResultMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    callback.onCallback(-1001, errMsg, null);
                } else {
                    callback.onCallback(-1001, "未知错误", null);
                }
            }

            @Override
            public void onSuccess(WebAuthResult arg0) {// 登录成功
                Logger2.info("ThirdPartyLoginFlow", "login onSuccess() ");

                callback.onCallback(0, "", null);
            }

            @Override
            public void beforeSuccess(SapiAccount arg0) {// 成功未返回，调用前
                Logger2.info("ThirdPartyLoginFlow", "login beforeSuccess()");
            }
        }, dto);
    }
}
