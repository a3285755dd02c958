/*
 * Decides whether the logged-in user must complete real-name verification and reports the outcome
 * to AuthCallback. Both entry points set isNormalLogin and call checkLoginStatus, which asks the
 * server for the user's status. An unverified user is sent to AuthWebController, and its success
 * or close is mapped to a final result. Every path ends in finishAuth, with code 0 for success, 1
 * for no user or a closed page, 2 when the cashier flag blocks a verified user (authInfo is then
 * the message), or else the server's own code.
 */
package app.account.auth;

import account.login.LoginManager;
import app.realnameauth.RealNameAuthInfo;
import app.login.AccountInfo;
import app.account.AccountApi;
import app.ui.controller.ControllerStack;
import app.sdk.request.SdkSettings;
import app.util2.Logger2;
import app.util2.PrefStore;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.widget.LoadingDialog;

public class RealNameController {

    private final ControllerStack pageHost;
    private final AuthCallback callback;
    private final LoadingDialog loadingDialog;

    private String authUrl;
    /**
     * True for the login flow and false for the normal flow; it picks the check type and from
     * value that are sent, and decides whether a verified result can still fail with code 2.
     */
    private boolean isNormalLogin = true;

    public RealNameController(ControllerStack pageHost, AuthCallback callback) {
        super();
        this.pageHost = pageHost;
        this.callback = callback;
        this.loadingDialog = new LoadingDialog(pageHost.getActivity());
    }

    public void startLoginFlow() {
        // With auto refresh off, the login flow succeeds at once without any server call.
        if (!SdkSettings.getInstance().isAutoRefresh()) {
            finishAuth(true, 0, null);
            return;
        }
        isNormalLogin = true;
        checkLoginStatus();
    }

    public void startNormalFlow() {
        isNormalLogin = false;
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        if (SdkSettings.getInstance().isRealNameAuthOpen()) {
            final AccountInfo accountInfo = LoginManager.getInstance().getLoginUser();
            Logger2.log("BaiduPlatformSDK", "LoginUser: " + accountInfo);
            if (accountInfo != null) {
                requestAuthStatus(accountInfo);
            } else {
                // Real-name checking is on but nobody is logged in, so the flow fails with code 1.
                finishAuth(false, 1, null);
            }
        } else {
            Logger2.log("BaiduPlatformSDK", "realNameAuthOpen: false");
            finishAuth(true, 0, null);
        }
    }

    /**
     * Caches the result under its oauth id and copies its status and anti-addiction time onto the
     * logged-in account. A non-numeric value throws into the catch, which leaves the later fields
     * unset.
     */
    private void applyResult(RealNameAuthInfo response) {
        Context activity = pageHost.getActivity();
        PrefStore.setAuthenticateState(activity, response.getBaiduOauthId(), response.toJson());

        try {
            AccountInfo accountInfo = LoginManager.getInstance().getLoginUser();
            if (accountInfo != null) {
                accountInfo.setLoginType(Integer.parseInt(response.getIsRealNameAuth()));
                if (!TextUtils.isEmpty(response.getAntiAddictionTime())) {
                    accountInfo.setLoginTime(Long.parseLong(response.getAntiAddictionTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAuthStatus(final AccountInfo accountInfo) {
        loadingDialog.loadStatusShow(null);
        // "0" for the login flow, "1" for the normal flow.
        final String checkType = isNormalLogin ? "0" : "1";
        AccountApi.fetchWithUserInfo(pageHost.getActivity(), accountInfo.getToken(), checkType, new ICallback<RealNameAuthInfo>() {
            @Override
            public void onCallback(int rc, String msg, RealNameAuthInfo result) {
                loadingDialog.loadStatusHide();
                if (rc == 0 && result != null) {
                    // An IsRealNameAuth of "0" means the user is not yet verified, so the page
                    // opens with the URL the server returned; any other value is cached as the
                    // verified state.
                    if ("0".equals(result.getIsRealNameAuth())) {
                        authUrl = result.getRealNameAuthUrl();
                        startAuthPage(accountInfo, result.getAuthInfo());
                    } else {
                        PrefStore.setAuthenticateState(pageHost.getActivity(), result.getBaiduOauthId(), result.toJson());
                        // The login flow always succeeds here. The normal flow succeeds only when
                        // IsEnterCashier is "0", and otherwise fails with code 2 and authInfo as
                        // the message.
                        if (isNormalLogin || result.getIsEnterCashier().equals("0")) {
                            finishAuth(true, 0, null);
                        } else {
                            finishAuth(false, 2, result.getAuthInfo());
                        }
                    }
                } else {
                    // A failed request passes the server's code and message through unchanged.
                    finishAuth(false, rc, msg);
                }
            }
        });
    }

    private void startAuthPage(final AccountInfo accountInfo, String authInfo) {
        String isChannel = isNormalLogin ? "0" : "1";
        AuthWebController authController = new AuthWebController(pageHost, authUrl, accountInfo.getToken(),
                isChannel, new AuthWebController.AuthListener() {

                    @Override
                    public void onAuthSuccess(RealNameAuthInfo response) {
                        applyResult(response);
                        // Unlike the server branch, success here only needs IsEnterCashier to
                        // differ from "1", so an empty or any other value also succeeds.
                        if (isNormalLogin || !response.getIsEnterCashier().equals("1")) {
                            finishAuth(true, 0, null);
                        } else {
                            finishAuth(false, 2, response.getAuthInfo());
                        }
                    }

                    @Override
                    public void onClose() {
                        finishAuth(false, 1, null);
                    }
                });
        // Replaces the current page with the verification page.
        pageHost.swapController(authController, null);
    }

    private void finishAuth(boolean success, int resultCode, String msg) {
        boolean debugMode = SdkSettings.getInstance().isDebugMode();
        // The failure toast shows only in debug mode and only for the login flow; the callback
        // fires in every case.
        if (!success && debugMode) {
            if (isNormalLogin) {
                Toast.makeText(pageHost.getActivity(), "实名认证失败，退出登录", Toast.LENGTH_LONG).show();
            }
        }
        callback.onFinished(success, resultCode, msg);
    }

    public interface AuthCallback {
        void onFinished(boolean result, int resultCode, String msg);
    }
}
