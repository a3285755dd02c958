/*
 * Runs the payment risk flow. A caller passes a logic type to handleRiskLogic, which clears
 * leftover auth flags from the request extras and branches to login, phone binding, normalization,
 * identity auth, real-name, picture check or factor dialogs. Account pages are opened for a result
 * with a cmd saved in action. onActivityResult later uses that action and the returned code either
 * to report through notifyResult or to show a non-cancelable retry dialog whose buttons call back
 * into this controller. The shared PayRequest extras carry authId, logicType, noRequirePhone and
 * passVerify between steps, so results must be forwarded to the same instance that opened the
 * page.
 */
package com.baidu.poly3.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.ExceptionType;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.storage.LocalStore;
import com.baidu.poly3.util.IntParser;
import com.baidu.poly3.util.IntentHelper;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.StringDecoder;
import com.baidu.poly3.wallet.PayRequest;
import com.baidu.poly3.widget.CommonDialog;
import com.baidu.poly3.widget.PayResultView;
import com.baidu.poly3.widget.PolyActivity;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class RiskController {
    /**
     * Filled from params for the login-family logic types; when it is empty, the upgrade dialog
     * shows only its acknowledge button.
     */
    String answerUrl;
    /**
     * Values looked up by key in dispatchLogicType and handleAuthRisk; the no-argument constructor
     * leaves this null, so those paths need the three-argument constructor.
     */
    private Map<String, String> params;
    /**
     * Payment request whose extras bundle is read and written across steps and passed to
     * resultView with every result.
     */
    PayRequest request;
    /**
     * Set by handleRiskLogic; while it is null, notifyResult drops results, and the auth,
     * pass-verify and picture paths return without a dialog.
     */
    PayResultView resultView;
    /**
     * Optional text that replaces the default message of the upgrade dialog when non-empty.
     */
    private String riskTextual;
    private String verifyExtraData;
    /**
     * Cmd of the account page opened last; onActivityResult routes request code 101 by it, so
     * opening another page before a result arrives changes how that result is read.
     */
    private String action;
    /**
     * Used only to build getRiskErrorMessage and to gate handleRiskWithParams.
     */
    private String riskType;
    /**
     * Encoded text that StringDecoder turns into JSON for the factor dialogs and for the picture
     * check page extras.
     */
    private String verifyParams;
    /**
     * Picks which flag of a code 500 real-name result counts as success: level 0 needs
     * seniorRealNameSuc, and any other level needs juniorRealNameSuc.
     */
    private int realNameLevel = DEFAULT_REALNAME_LEVEL;

    /**
     * 默认高级实名
     */
    private static final int DEFAULT_REALNAME_LEVEL = 0;

    /**
     * Leaves every field null; paths that read params or write request extras need the
     * three-argument constructor.
     */
    public RiskController() {
    }

    /**
     * Opens the account page with cmd bindphone; without an account intent it skips binding by
     * setting noRequirePhone and reporting err false.
     */
    final void startBindPhone(Activity activity) {
        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            startActivityForCmd(activity, intent, "bindphone", 101);
        } else {
            markNoPhoneRequired(true, activity);
        }
    }

    /**
     * riskType feeds getRiskErrorMessage; the map supplies keys such as riskTextual, answerUrl,
     * authId, realNameLevel, verifyExtraData and verifyParams.
     */
    public RiskController(String str, PayRequest payRequest, Map<String, String> map) {
        riskType = str;
        request = payRequest;
        params = map;
    }

    /**
     * For riskType FACTOR_BLOCK this returns "risk error FACTOR_BLOCK"; a null or empty riskType
     * leaves the text with a trailing space.
     */
    final String getRiskErrorMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("risk error ");
        if (!TextUtils.isEmpty(riskType)) {
            sb.append(riskType);
        }
        return sb.toString();
    }

    /**
     * Opens the picture check page with cmd validation; without an account intent it reports err
     * true at once.
     */
    final void startValidation(Activity activity) {
        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            startPicCheckActivity(activity, intent, "validation", 101);
        } else {
            notifyResult(true);
        }
    }

    /**
     * Removes authId, noRequirePhone and passVerify left by an earlier risk round so they do not
     * travel with the next one; a null request or extras is skipped.
     */
    private void clearAuthParams() {
        PayRequest payRequest = request;
        if (payRequest != null) {
            Bundle bundle = payRequest.extras;
            if (bundle != null) {
                bundle.remove("authId");
                request.extras.remove("noRequirePhone");
                request.extras.remove("passVerify");
            }
        }
    }

    /**
     * Opens the real-name page with cmd realName; startActivityForCmd adds realNameLevel. Without
     * an account intent it reports err true.
     */
    final void startRealName(Activity activity) {
        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            startActivityForCmd(activity, intent, "realName", 101);
        } else {
            notifyResult(true);
        }
    }

    /**
     * Shown when the auth page (request code 100) returns a non-zero code; does nothing while
     * request is null.
     */
    private void showVerifyFailedDialog(Activity activity) {
        if (request == null) {
            return;
        }
        String title = "验证失败提示"; // 身份验证对话框标题
        String message = "身份验证未通过，请通过验证后再继续支付"; // 验证失败消息
        // 1.创建按钮实体
        CancelButtonEntity cancelButtonEntity = new CancelButtonEntity(this);
        VerifyRetryButtonEntity gotoAuthButtonEntity = new VerifyRetryButtonEntity(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(cancelButtonEntity,
                gotoAuthButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        // Non-cancelable, so the back key cannot close it and the user must pick one of the two
        // buttons; the later dialogs follow the same pattern.
        dialog.show();
    }

    /**
     * Shown after a bindphone result other than 300.
     */
    private void showBindPhoneFailedDialog(Activity activity) {
        String title = "支付失败"; // 换绑失败对话框标题
        String message = "为保障您的支付安全，请再次尝试绑定手机号后继续支付"; // 换绑失败消息
        // 1.创建按钮实体
        AckRetryButton ackRetryButtonEntity = new AckRetryButton(this, activity);
        RebindFallbackButton rePhoneButtonEntity = new RebindFallbackButton(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(ackRetryButtonEntity,
                rePhoneButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown after a normalize result other than 400; it has the same text as the bind phone
     * failure, with close and rebind buttons instead.
     */
    private void showNormalizeFailedDialog(Activity activity) {
        String title = "支付失败"; // 换绑失败对话框标题
        String message = "为保障您的支付安全，请再次尝试绑定手机号后继续支付"; // 换绑失败消息
        // 1.创建按钮实体
        AckCloseButton ackCloseButtonEntity = new AckCloseButton(this, activity);
        RebindButton reBindButtonEntity = new RebindButton(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(ackCloseButtonEntity,
                reBindButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown when login cannot start because there is no account intent.
     */
    private void showUpgradeDialog(Activity activity) {
        String title = "支付失败"; // 升级对话框标题
        String message = TextUtils.isEmpty(riskTextual) ? "当前版本过低，请尝试升级到最新版本后继续支付" : riskTextual; // 升级消息

        // 1.创建按钮实体
        AckLogoutButton ackLogoutButtonEntity = new AckLogoutButton(this, activity);
        FeedbackButton feedBackButtonEntity = new FeedbackButton(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();

        // 设置内容并添加按钮
        builder.setTitleText(title).setContentText(message);
        // For example, params without answerUrl give a dialog with only the acknowledge button.
        if (TextUtils.isEmpty(answerUrl)) {
            builder.setMaxButtonEntities(ackLogoutButtonEntity);
        } else {
            builder.setMaxButtonEntities(ackLogoutButtonEntity, feedBackButtonEntity);
        }

        // 创建
        Dialog dialog = builder.build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown after a login result other than 200.
     */
    private void showReloginDialog(Activity activity) {
        String title = "支付失败"; // 登录失败对话框标题
        String message = "为保障您的支付安全，请再次尝试重新登录后继续支付"; // 重新登录消息

        // 1.创建按钮实体
        AcknowledgeButtonEntity acknowledgeButtonEntity = new AcknowledgeButtonEntity(this, activity);
        ReLoginButton reLoginButtonEntity = new ReLoginButton(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(acknowledgeButtonEntity,
                reLoginButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown after a validation result that is neither 102 nor 600; skipped while request is null.
     */
    private void showAccountVerifyFailedDialog(Activity activity) {
        if (request == null) {
            return;
        }
        String title = "帐号验证失败"; // 身份验证对话框标题
        String message = "身份验证未通过，请通过验证后再继续支付"; // 验证失败消息
        // 1.创建按钮实体
        CancelPanelButtonEntity cancelButtonEntity = new CancelPanelButtonEntity(this);
        ReverifyButtonEntity gotoAuthButtonEntity = new ReverifyButtonEntity(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(cancelButtonEntity,
                gotoAuthButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown after a realName result that fails the level check or has an unrecognized code;
     * skipped while request is null.
     */
    private void showRealNameFailedDialog(Activity activity) {
        if (request == null) {
            return;
        }
        String title = "验证失败提示"; // 实名认证对话框标题
        String message = "身份验证未通过，请通过验证后再继续支付"; // 验证失败消息
        // 1.创建按钮实体
        CancelRetryButtonEntity cancelButtonEntity = new CancelRetryButtonEntity(this);
        VerifyHandlerButtonEntity gotoRealnameButtonEntity = new VerifyHandlerButtonEntity(this, activity);

        // 2.创建对话框
        CommonDialog.Builder builder = new CommonDialog.Builder();
        Dialog dialog = builder.setTitleText(title).setContentText(message).setButtonEntity(cancelButtonEntity,
                gotoRealnameButtonEntity).build(activity);

        // 3.显示对话框
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes err straight to resultView.onRiskResult with the current request; with no resultView
     * the result is lost.
     */
    final void notifyResult(boolean err) {
        if (resultView != null) {
            resultView.onRiskResult(err, request);
        }
    }

    /**
     * Reports a failed pay result carrying errorCode, then finishes the activity unless it is null
     * or already finishing.
     */
    final void finishWithCode(Activity activity, String errorCode) {
        PolyActivity.notifyPayResult(3, ExceptionType.PaySDK.FAIL, errorCode);

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // 供按钮监听器打开身份验证页面
    static void openAuthActivity(RiskController controller, Activity activity, PayRequest payRequest) {
        // Static bridge that lets listener classes reach the private startAuthActivity.
        controller.startAuthActivity(activity, payRequest);
    }

    /**
     * Stores view first, because the dispatched paths report through it and several return early
     * while it is null.
     */
    public void handleRiskLogic(Activity activity, String logicType, PayResultView view) {
        resultView = view;
        // Must run before dispatch so stale extras are gone before new ones are written.
        clearAuthParams();
        dispatchLogicType(logicType, activity);
    }

    /**
     * Shows a dialog only for FACTOR_BLOCK or FACTOR_ALERT with non-empty verifyParams; other
     * input just overwrites the two fields. view goes to the alert callback but is not stored in
     * resultView.
     */
    public void handleRiskWithParams(Activity activity, String riskType, String verifyParams, PayResultView view) {
        this.riskType = riskType;
        this.verifyParams = verifyParams;

        if (!TextUtils.isEmpty(verifyParams) && !TextUtils.isEmpty(this.riskType)) {
            if (TextUtils.equals(riskType, "FACTOR_BLOCK")) {
                showFactorBlockDialog(activity, riskType, new RiskErrorCallbackImpl(this));
            } else if (TextUtils.equals(riskType, "FACTOR_ALERT")) {
                showFactorAlertDialog(activity, riskType, new RiskAlertCallback(this, view));
            }
        }
    }

    /**
     * Matches case-sensitively, and an unknown type does nothing, so no result is reported. Each
     * branch copies the params keys it needs into fields before acting.
     */
    private void dispatchLogicType(String strLogicType, Activity activity) {
        Logger.info("RiskController#doLogicType:" + strLogicType);

        if (TextUtils.equals(strLogicType, "LOGIN_REQUIRED") || TextUtils.equals(strLogicType, "PHONE_REQUIRED")
                || TextUtils.equals(strLogicType, "LOGIN_NORMALIZATION")) {
            riskTextual = params.get("riskTextual");
            answerUrl = params.get("answerUrl");
            dispatchLoginAction(strLogicType, activity);
        } else if (TextUtils.equals(strLogicType, "PASS_CHECK")
                || TextUtils.equals(strLogicType, "PASS_CHECK_FACE")) {
            handleAuthRisk(activity, strLogicType);
        } else if (TextUtils.equals(strLogicType, "PASS_CHECK_VERIFY")) {
            // Read before the dialog so a later realName launch sends this level and
            // onActivityResult checks the matching flag.
            realNameLevel = IntParser.parseInt(params.get("realNameLevel"), "0");
            verifyExtraData = params.get("verifyExtraData");
            handlePassVerifyRisk(activity, strLogicType);
        } else if (TextUtils.equals(strLogicType, "PASS_CHECK_PIC")) {
            verifyExtraData = params.get("verifyExtraData");
            verifyParams = params.get("verifyParams");
            showAccountRiskDialog(activity, strLogicType);
        } else if (TextUtils.equals(strLogicType, "FACTOR_BLOCK")) {
            verifyParams = params.get("verifyParams");
            // The block dialog gets RiskBlockCallback with the activity; the alert branch below
            // uses RiskRetryCallback.
            showFactorBlockDialog(activity, strLogicType, new RiskBlockCallback(this, activity));
        } else if (TextUtils.equals(strLogicType, "FACTOR_ALERT")) {
            verifyParams = params.get("verifyParams");
            showFactorAlertDialog(activity, strLogicType, new RiskRetryCallback(this));
        }
    }

    private void dispatchLoginAction(String strLogicType, Activity activity) {
        if ("LOGIN_REQUIRED".equalsIgnoreCase(strLogicType)) {
            startLogin(activity);
        } else if ("LOGIN_NORMALIZATION".equalsIgnoreCase(strLogicType)) {
            startNormalize(activity);
        } else if ("PHONE_REQUIRED".equalsIgnoreCase(strLogicType)) {
            startBindPhone(activity);
        }
    }

    /**
     * Unlike the other account launches, a missing account intent here shows the upgrade dialog
     * instead of reporting a result.
     */
    final void startLogin(Activity activity) {
        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            startActivityForCmd(activity, intent, "login", 101);
        } else {
            showUpgradeDialog(activity);
        }
    }

    /**
     * Without an account intent, normalization is skipped the same way as phone binding:
     * noRequirePhone is set and err false is reported.
     */
    final void startNormalize(Activity activity) {
        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            startActivityForCmd(activity, intent, "normalize", 101);
        } else {
            markNoPhoneRequired(true, activity);
        }
    }

    /**
     * A true flag writes noRequirePhone into extras, and either way err false is reported;
     * successful login, bindphone and normalize results pass false, so nothing is written.
     */
    private void markNoPhoneRequired(boolean flag, Activity activity) {
        if (flag) {
            request.extras.putString("noRequirePhone", "true");
        }
        notifyResult(false);
    }

    /**
     * Shared launcher for login, bindphone, normalize and realName; it saves cmd in action before
     * launching so onActivityResult can route the reply.
     */
    private void startActivityForCmd(Activity activity, Intent intent, String cmd, int requestCode) {
        action = cmd;
        intent.putExtra("cmd", action);
        intent.putExtra("taskId", activity.getTaskId());
        intent.putExtra("realNameLevel", realNameLevel);
        if (!TextUtils.isEmpty(verifyExtraData)) {
            intent.putExtra("tplExtraCode", verifyExtraData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes verifyParams to JSON and builds the dialog, with absent keys becoming empty strings.
     * A decode, parse or build failure is printed and leaves no dialog and no callback call; empty
     * verifyParams returns at once.
     */
    private void showFactorBlockDialog(Activity activity, String logicType, RiskErrorCallback riskErrorCallback) {
        if (TextUtils.isEmpty(verifyParams)) {
            return;
        }

        try {
            String decodeStr = StringDecoder.decode(verifyParams);
            JSONObject jsonObject = new JSONObject(decodeStr);
            Logger.info("RiskController#doFactorBlock#mVerifyParams:" + jsonObject.toString());
            String title = jsonObject.optString("title", "");
            String popContent = jsonObject.optString("content", "");
            String btnText = jsonObject.optString("leftButton", "");
            String btnText_none = jsonObject.optString("rightButton", "");
            // This local answerUrl from the JSON goes to the right button and leaves the field
            // unchanged.
            String answerUrl = jsonObject.optString("answerUrl", "");
            String factorTag = jsonObject.optString("factorTag", "");
            // Reports a dialog-shown event tagged with logicType and factorTag before the dialog
            // appears.
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_SHOW)
                    .putParam("logicType", logicType).putParam("factorTag", factorTag));

            // 左侧按钮
            FactorLeftAltButton buttonBack = new FactorLeftAltButton(this, btnText, logicType, factorTag,
                    riskErrorCallback, activity);
            // 右侧按钮
            FactorRightAltButton buttonContinue = new FactorRightAltButton(this, btnText_none, logicType, factorTag,
                    riskErrorCallback, activity, answerUrl);

            // 创建对话框构造器
            CommonDialog.Builder builder = new CommonDialog.Builder();
            // 创建对话框
            Dialog dialog = builder.setTitleText(title).setContentText(popContent).setButtonEntity(buttonBack,
                    buttonContinue).build(activity);
            // 显示对话框
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the authId that handleAuthRisk stored in extras to the auth page under request code
     * 100; a missing auth intent reports err true.
     */
    private void startAuthActivity(Activity activity, PayRequest payRequest) {
        Intent intent = IntentHelper.getAuthIntent(activity);

        if (intent != null) {
            intent.putExtra("EXTRA_PARAM_AUTH_ID", payRequest.extras.getString("authId"));
            activity.startActivityForResult(intent, 100);
        } else {
            notifyResult(true);
        }
    }

    /**
     * Records logicType and authId in extras, then asks the user before opening the auth page; the
     * verify button later reads authId back from extras.
     */
    private void handleAuthRisk(Activity activity, String logicType) {
        String authId = params.get("authId");

        // Returns silently, without reporting, when resultView, request or extras is null.
        if (resultView == null) {
            return;
        }

        if (request == null) return;
        if (request.extras == null) return;

        request.extras.putString("logicType", logicType);

        request.extras.putString("authId", authId);

        // 授权id为空
        if (TextUtils.isEmpty(request.extras.getString("authId"))) {
            notifyResult(true);
            return;
        }

        Intent intent = IntentHelper.getAuthIntent(activity);
        if (intent != null) {
            StatisticsReporter.report(new StatisticsEvent("230"));
            // 创建按钮实体
            AccountRiskCancelEntity cancelButtonEntity = new AccountRiskCancelEntity(this);
            AccountRiskVerifyEntity gotoAuthButtonEntity = new AccountRiskVerifyEntity(this, activity);

            // 创建对话框构造器
            CommonDialog.Builder builder = new CommonDialog.Builder();
            // 创建对话框
            Dialog dialog = builder.setTitleText("帐号风险提示").setContentText("当前帐号存在风险，请完成本人身份验证后再继续支付").setButtonEntity(
                    cancelButtonEntity, gotoAuthButtonEntity).build(activity);
            // 显示对话框
            dialog.setCancelable(false);
            dialog.show();
        } else {
            notifyResult(true);
        }
    }

    /**
     * Same early returns as handleAuthRisk, but it needs an account intent, and its verify button
     * starts the real-name page.
     */
    private void handlePassVerifyRisk(Activity activity, String logicType) {
        if (resultView == null) {
            return;
        }

        if (request == null) return;
        if (request.extras == null) return;

        request.extras.putString("logicType", logicType);

        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            StatisticsReporter.report(new StatisticsEvent("230"));
            // 创建实名认证按钮实体
            RiskCancelEntity cancelButtonEntity = new RiskCancelEntity(this);
            RiskVerifyEntity gotoRealnameButtonEntity = new RiskVerifyEntity(this, activity);

            // 创建对话框构造器
            CommonDialog.Builder builder = new CommonDialog.Builder();
            // 创建对话框
            Dialog dialog = builder.setTitleText("帐号风险提示").setContentText("当前帐号存在风险，请完成本人身份验证后再继续支付").setButtonEntity(
                    cancelButtonEntity, gotoRealnameButtonEntity).build(activity);
            // 显示对话框
            dialog.setCancelable(false);
            dialog.show();
        } else {
            notifyResult(true);
        }
    }

    /**
     * Same early returns and account intent check as handlePassVerifyRisk, with CancelButton and
     * VerifyButton as the choices.
     */
    private void showAccountRiskDialog(Activity activity, String logicType) {
        if (resultView == null) {
            return;
        }

        if (request == null) return;
        if (request.extras == null) return;

        request.extras.putString("logicType", logicType);

        Intent intent = IntentHelper.getAccountIntent(activity);
        if (intent != null) {
            StatisticsReporter.report(new StatisticsEvent("230"));
            // 创建验证按钮实体
            CancelButton cancelButtonEntity = new CancelButton(this);
            VerifyButton gotoRealnameButtonEntity = new VerifyButton(this, activity);

            // 创建对话框构造器
            CommonDialog.Builder builder = new CommonDialog.Builder();
            // 创建对话框
            Dialog dialog = builder.setTitleText("帐号风险提示").setContentText("当前帐号存在风险，请完成本人身份验证后再继续支付").setButtonEntity(
                    cancelButtonEntity, gotoRealnameButtonEntity).build(activity);
            // 显示对话框
            dialog.setCancelable(false);
            dialog.show();
        } else {
            notifyResult(true);
        }
    }

    /**
     * Like startActivityForCmd but without realNameLevel; ak, scene and type from the decoded
     * verifyParams are copied only when non-empty. A decode or parse failure is printed, and the
     * page still opens without them.
     */
    private void startPicCheckActivity(Activity activity, Intent intent, String cmd, int requestCode) {
        action = cmd;
        intent.putExtra("cmd", action);
        intent.putExtra("taskId", activity.getTaskId());

        try {
            if (!TextUtils.isEmpty(verifyParams)) {
                String decodeStr = StringDecoder.decode(verifyParams);
                JSONObject jsonObject = new JSONObject(decodeStr);
                Logger.info("RiskController#openPicCheckActivity#mVerifyParams:" + jsonObject.toString());

                String ak = jsonObject.optString("ak", "");
                if (!TextUtils.isEmpty(ak)) {
                    intent.putExtra("ak", ak);
                }

                String scene = jsonObject.optString("scene", "");
                if (!TextUtils.isEmpty(scene)) {
                    intent.putExtra("scene", scene);
                }

                String type = jsonObject.optString("type", "");
                if (!TextUtils.isEmpty(type)) {
                    intent.putExtra("type", type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(verifyExtraData)) {
            intent.putExtra("tplExtraCode", verifyExtraData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * For request code 101, a result is handled only with RESULT_OK and a non-null intent;
     * otherwise nothing is reported. Code 100 is handled for any result code as long as the intent
     * is non-null.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (101 == requestCode && resultCode == Activity.RESULT_OK && intent != null) {
            String action = this.action;
            // A missing resultCode extra reads as -1, which every branch below treats as failure.
            int code = intent.getIntExtra("resultCode", -1);
            Logger.info("RiskController#onActivityResult#action:" + action + ",result:" + code);

            // Success codes differ by action: login 200, bindphone 300, normalize 400. On success
            // the account is marked as changed and err false is reported.
            if ("login".equalsIgnoreCase(action)) {
                if (200 == code) {
                    LocalStore.setAccountChanged(true);
                    markNoPhoneRequired(false, activity);
                } else {
                    showReloginDialog(activity);
                }
            } else if ("bindphone".equalsIgnoreCase(action)) {
                if (300 == code) {
                    LocalStore.setAccountChanged(true);
                    markNoPhoneRequired(false, activity);
                } else {
                    showBindPhoneFailedDialog(activity);
                }
            } else if ("normalize".equalsIgnoreCase(action)) {
                if (400 == code) {
                    LocalStore.setAccountChanged(true);
                    markNoPhoneRequired(false, activity);
                } else {
                    showNormalizeFailedDialog(activity);
                }
            } else if ("realName".equals(action)) {
                if (102 == code) {
                    notifyResult(true);
                } else if (500 == code) {
                    boolean juniorRealNameSuc = intent.getBooleanExtra
                            ("juniorRealNameSuc", false);
                    boolean seniorRealNameSuc = intent.getBooleanExtra
                            ("seniorRealNameSuc", false);
                    Logger.info("RiskController#onActivityResult#realName:" + action + "juniorRealNameSuc:" +
                            juniorRealNameSuc + ",seniorRealNameSuc:" + seniorRealNameSuc);
                    // Example: level 0 with seniorRealNameSuc false shows the failure dialog even
                    // if juniorRealNameSuc is true, while level 1 with juniorRealNameSuc true
                    // reports err false.
                    if (DEFAULT_REALNAME_LEVEL == realNameLevel) {
                        if (seniorRealNameSuc) {
                            notifyResult(false);
                        } else {
                            showRealNameFailedDialog(activity);
                        }
                    } else {
                        if (juniorRealNameSuc) {
                            notifyResult(false);
                        } else {
                            showRealNameFailedDialog(activity);
                        }
                    }
                } else {
                    showRealNameFailedDialog(activity);
                }
            } else if ("validation".equals(action)) {
                if (102 == code) {
                    notifyResult(true);
                } else if (600 == code) {
                    // ds and tk are put into a JSON object, turned into UTF-8 bytes and Base64
                    // without line breaks, then stored as passVerify; a failure here is printed,
                    // and err false is still reported.
                    try {
                        String ds = intent.getStringExtra("ds");
                        String tk = intent.getStringExtra("tk");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ds", ds);
                        jsonObject.put("tk", tk);

                        Logger.info("RiskController#onActivityResult#ACTION_VALIDATION");
                        String encodeString = Base64.encodeToString(jsonObject.toString().getBytes(
                                StandardCharsets.UTF_8), Base64.NO_WRAP);

                        request.extras.putString("passVerify", encodeString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyResult(false);
                } else {
                    showAccountVerifyFailedDialog(activity);
                }
            }
        } else if (requestCode == 100 && intent != null) {
            // 身份验证页面返回结果
            int code = intent.getIntExtra("RESULT_KEY_CODE", -1);
            intent.getStringExtra("RESULT_KEY_MSG");
            // A missing RESULT_KEY_CODE reads as -1 and counts as failure; only 0 reports success.
            if (code != 0) {
                showVerifyFailedDialog(activity);
            } else {
                // 验证成功
                notifyResult(false);
            }
        }

    }

    /**
     * Same decoding, defaults and failure handling as showFactorBlockDialog, but the right button
     * gets no answerUrl.
     */
    private void showFactorAlertDialog(Activity activity, String logicType, RiskErrorCallback riskErrorCallback) {
        if (TextUtils.isEmpty(verifyParams)) {
            return;
        }

        try {
            String decodeStr = StringDecoder.decode(verifyParams);
            JSONObject jsonObject = new JSONObject(decodeStr);
            Logger.info("RiskController#doFactorAlert#mVerifyParams:" + jsonObject.toString());
            String title = jsonObject.optString("title", "");
            String popContent = jsonObject.optString("content", "");
            String btnText = jsonObject.optString("leftButton", "");
            String btnText_none = jsonObject.optString("rightButton", "");
            String factorTag = jsonObject.optString("factorTag", "");
            StatisticsReporter.report(new StatisticsEvent(ActionDescription.RISK_DIALOG_SHOW)
                    .putParam("logicType", logicType).putParam("factorTag", factorTag));

            // 左侧按钮
            FactorLeftButton buttonBack = new FactorLeftButton(this, btnText, logicType, factorTag, riskErrorCallback,
                    activity);

            // 右侧按钮
            FactorRightButton buttonContinue = new FactorRightButton(this, btnText_none, logicType, factorTag,
                    riskErrorCallback, activity);

            // 创建对话框构造器
            CommonDialog.Builder builder = new CommonDialog.Builder();
            // 创建对话框
            Dialog dialog = builder.setTitleText(title).setContentText(popContent).setButtonEntity(buttonBack,
                    buttonContinue).build(activity);
            // 显示对话框
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to the factor dialog buttons so that each caller decides what cancel and confirm do.
     */
    public interface RiskErrorCallback {

        void onCancel(Activity activity);

        void onConfirm(Activity activity, String action);
    }

}
