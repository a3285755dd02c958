/*
 * Coordinates a cashier flow. It owns the dialogs shown over the pages (close confirmation and
 * payment confirmation), the paid flag the pages check, and a pending tip the pages read back. The
 * loading calls under their many names all route to the inherited showLoading and hideLoading.
 * Tips reach pages through sendChildRequest, with code 0 for a retryable tip and 1 for a tip that
 * leads back out; these match the ids PayCenterPage handles in onParentSelected. Dialog shows and
 * dismissals are posted to a handler on the application's main looper.
 */
package app.paycenter.ui;

import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.ui.controller.ControllerStack;
import app.ui.controller.SwitchController;
import app.util.SystemUtils;
import app.util2.ResourceUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

public abstract class PayCenterController extends SwitchController {

    private ExtendPayDialog extendDialog;

    private CloseConfirmDialog closeDialog;
    private Activity activity;
    protected Context context;
    /**
     * Set by onSuccess only after the message has been sent. Pages read it in onViewCreated to
     * choose between load and onResume.
     */
    private boolean paid = false;
    private Handler handler;
    private String tipText;
    /**
     * One-shot flag: consumePendingTip returns it and clears it.
     */
    private boolean hasPendingTip = false;

    public PayCenterController(ControllerStack switcher) {
        super(switcher);
        activity = switcher.getActivity();
        context = activity;
        initHandler();
    }

    protected final boolean isPaid() {
        return paid;
    }

    /**
     * Synchronized so the send and the flag update happen as one step against other onSuccess
     * calls on this controller.
     */
    protected synchronized <T> void onSuccess(T message) {
        sendMessage(message);
        this.paid = true;
    }

    /**
     * Empty by default. PayCenterPage calls it when the user presses retry on a code-0 tip.
     */
    protected void onRefresh() {

    }

    protected abstract void load();

    public void showDefaultLoading() {
        showLoading(ResourceUtil.getStringByName(activity, "bdp_dialog_loading_paycenter_tips"));
    }

    public Context getContext() {
        return context;
    }

    public void showLoading() {
        showDefaultLoading();
    }

    public void showProgress() {
        showDefaultLoading();
    }

    public void showLoadingText(String text) {
        showLoading(text);
    }

    public void showPayingTip(String tip) {
        showLoading(tip);
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void hidePayingTip() {
        hideLoading();
    }

    /**
     * Posted by retry once a request has returned: takes the loading dialog down.
     */
    private void reloadPage() {
        hideLoading();
    }

    /**
     * Code 0: the page shows the tip with a retry button that calls onRefresh.
     */
    public void showLoadingTip(String tip) {
        hasPendingTip = true;
        this.tipText = tip;
        sendChildRequest(0);
    }

    /**
     * Code 1: the page shows the tip with a back button that calls exitPayCenter.
     */
    public void showFailTip(String tip) {
        hasPendingTip = true;
        this.tipText = tip;
        sendChildRequest(1);
    }

    protected void showMessage(final String msg) {
        showLoading(msg);
    }

    /**
     * Runs reloadPage through the main handler rather than directly, so the call can be made from
     * any thread.
     */
    public void retry() {
        post(new Runnable() {

            @Override
            public void run() {
                PayCenterController.this.reloadPage();
            }
        });

    }

    /**
     * The dialog is built once and reused on later calls. Confirm reports the cashier-close
     * action, dismisses the dialog and exits; cancel only dismisses. The show and both dismissals
     * are skipped once the activity has finished, so the window of a finished activity is never
     * touched.
     */
    public void showCloseDialogIfNeeded() {
        if (closeDialog == null) {
            closeDialog = new CloseConfirmDialog.CloseDialogBuilder(activity).setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context appContext = getAppContext();
                    ActionReporter reporter = ActionReporter.getInstance(appContext);
                    Action action = new Action().fillFrom(ActionEvents.PAY_CASHIER_CLOSE);
                    reporter.report(action);
                    if (closeDialog != null) {
                        if (!SystemUtils.isActivityFinished(activity)) {
                            closeDialog.dismiss();
                        }
                    }
                    exitPayCenter();
                }
            }).setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (closeDialog != null) {
                        if (!SystemUtils.isActivityFinished(activity)) {
                            closeDialog.dismiss();
                        }
                    }
                }
            }).build();
        }

        if (!SystemUtils.isActivityFinished(activity)) {
            closeDialog.show();
        }
    }

    /**
     * Posted so the dismiss runs on the main looper. If the dialog was never created, nothing
     * happens.
     */
    protected void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != extendDialog) {
                    extendDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog instance is reused across calls, and an empty argument skips its setter, so
     * values from an earlier call remain. For example, a second call with an empty price keeps the
     * earlier price line. The setters run at once; only show is posted to the main handler.
     */
    protected void showExtendDialog(final ExtendPayDialog.CardType tip, final String cardName, final String price, final String amount, final String exchangeTip,
            View.OnClickListener confirm, View.OnClickListener cancel) {
        if (extendDialog == null) {
            extendDialog = new ExtendPayDialog.ExtendDialogBuilder(getActivity()).build();
        }
        if (!TextUtils.isEmpty(cardName)) {
            extendDialog.setCardType(tip, cardName);
        }
        if (!TextUtils.isEmpty(price)) {
            extendDialog.setGoodPrice(price);
        }
        if (!TextUtils.isEmpty(amount)) {
            extendDialog.setSaveAmount(amount);
        }
        if (!TextUtils.isEmpty(exchangeTip)) {
            extendDialog.setExchangeTip(exchangeTip);
        }
        extendDialog.setConfirmListener(confirm);
        extendDialog.setCancelListener(cancel);
        handler.post(new Runnable() {

            @Override
            public void run() {
                extendDialog.show();
            }
        });
    }

    /**
     * Same as showExtendDialog, except the fourth argument goes to setFailTip, which overwrites
     * the saving line's view with the failure text.
     */
    protected void showCloseDialog(final ExtendPayDialog.CardType tip, final String cardName, final String price, final String arg0, final String exchangeTip,
            View.OnClickListener confirm, View.OnClickListener cancel) {
        if (extendDialog == null) {
            extendDialog = new ExtendPayDialog.ExtendDialogBuilder(getActivity()).build();
        }
        if (!TextUtils.isEmpty(cardName)) {
            extendDialog.setCardType(tip, cardName);
        }
        if (!TextUtils.isEmpty(price)) {
            extendDialog.setGoodPrice(price);
        }
        if (!TextUtils.isEmpty(arg0)) {
            extendDialog.setFailTip(arg0);
        }
        if (!TextUtils.isEmpty(exchangeTip)) {
            extendDialog.setExchangeTip(exchangeTip);
        }
        extendDialog.setConfirmListener(confirm);
        extendDialog.setCancelListener(cancel);
        handler.post(new Runnable() {

            @Override
            public void run() {
                extendDialog.show();
            }
        });
    }

    /**
     * After a configuration change, any visible dialog is re-measured, because adjustWidth derives
     * the width from the current orientation.
     */
    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        if (extendDialog != null && extendDialog.isShowing()) {
            extendDialog.adjustWidth();
        }
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.adjustWidth();
        }
    }

    /**
     * Leaves the pay centre: the activity finishes with the result the pay flow set, or with the
     * cashier's cancel (-3002) when none was set.
     */
    public void exitPayCenter() {
        requestFinish();
    }

    public void close() {
        exitPayCenter();
    }

    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    protected String getTip() {
        return tipText;
    }

    /**
     * Read-and-clear: the first call after showLoadingTip or showFailTip returns true, and later
     * calls return false until another tip is set.
     */
    protected boolean consumePendingTip() {
        boolean pending = hasPendingTip;
        hasPendingTip = false;
        return pending;
    }

    /**
     * Uses the application context's main looper, so posted work runs on the UI thread whatever
     * thread the caller is on.
     */
    private void initHandler() {
        handler = new Handler(getAppContext().getMainLooper());
    }

}
