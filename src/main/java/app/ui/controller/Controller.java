package app.ui.controller;

import app.sdk.login.CancellableCallback;
import app.util2.DeviceInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.platformsdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for one screen on a ControllerStack; it owns a loading dialog, cancellable tasks and
 * receivers freed in release.
 */
public class Controller {
	public ControllerStack host;
	public Bundle arguments;

	public LoadingDialog loading;

	/**
	 * Zero means no pending result; handleResult matches it and resets it.
	 */
	public int requestCode = 0;
	/**
	 * Orientation last seen while visible, or -1 before the first show.
	 */
	public int lastState = -1;

	public List<CancellableCallback<?>> tasks;
	public List<BroadcastReceiver> receivers;
	public boolean interactive = true;

	public Controller(ControllerStack stack) {
		host = stack;
		// Needs the stack's activity already set, since the dialog is built in the constructor.
		loading = new LoadingDialog(getActivity());
		tasks = new ArrayList<CancellableCallback<?>>();
		receivers = new ArrayList<BroadcastReceiver>();
	}

	/**
	 * Subclasses must override; the base version throws a NullPointerException.
	 */
	public View createView(Activity activity) {
		throw null;
	}

	/**
	 * just like Activity : onActivityResult,
	 * each controller has a request code to know which controller's onActivityResult should be called.
	 * @param resultCode system defined result code.
	 * @param data result data.
	 */
	public void onActivityResult(int resultCode, Intent data) { }

	public void onViewCreated(Activity activity, View contentView) { }

	public final Activity getActivity() {
		return host.getActivity();
	}

	public final Bundle getArguments() {
		return arguments;
	}

	public final Context getAppContext() {
		return host.getActivity().getApplicationContext();
	}

	public final ControllerStack getStack() {
		return this.host;
	}

	public final void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	/**
	 * Skipped when the activity is gone or finishing, to keep the dialog off a dead window.
	 */
	public final void showLoading(int msg_id) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			loading.loadStatusShow(msg_id);
		}
	}

	public final void showLoading(String msg_str) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			loading.loadStatusShow(msg_str);
		}
	}

	public final void hideLoading() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			loading.loadStatusHide();
		}
	}

	public void setInteractive(boolean enabled) {
		interactive = enabled;
	}

	/**
	 * A visible value of true marks the first show; false is passed when an existing controller is
	 * shown again.
	 */
	public final void dispatchVisibilityChanged(ControllerStack.StackEntry entry, boolean visible, Bundle args) {
		final int currentState = DeviceInfo.getOrientation(getActivity());

		if (visible) {
			// first shown, record current state
			lastState = currentState;
		} else if (currentState != lastState) {
			// shown again, if state changed, trigger onConfigChanged
			onConfigChanged();
			lastState = currentState;
		}

		onVisibilityChanged(visible, args);
	}

	public void onVisibilityChanged(boolean visible, Bundle args) {

	}

	public void onHide() {

	}

	public void onConfigChanged() { }

	public boolean isInteractive() {
		return interactive;
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * dispatch onActivityResult stored before to target controller
	 */
	public final boolean handleResult(int requestCode, int resultCode, Intent data) {
		// A match fires only once, since the request code is cleared before dispatch.
		if (this.requestCode != requestCode) {
			return false;
		}
		this.requestCode = 0;

		onActivityResult(resultCode, data);
		return true;
	}

	public void release() {
		// cancel and clear all running tasks
		for (int i = 0; i < tasks.size(); i++) {
			CancellableCallback<?> task = tasks.get(i);
			if (task != null) {
				task.cancel();
			}
		}
		tasks.clear();

		// unregister all broadcast receivers
		for (int i = 0; i < receivers.size(); i++) {
			BroadcastReceiver r = receivers.get(i);
			if (r != null) {
				// Needs a live activity; a receiver not registered there makes unregisterReceiver
				// throw.
				getActivity().unregisterReceiver(r);
			}
		}
		receivers.clear();
	}

	/**
	 * request Activity.finish()
	 */
	public final void requestFinish() {
		host.finish();
	}

	/**
	 * push a child controller to open a new ui
	 */
	public final void pushChild(Controller next, Bundle args) {
		host.swapController(next, args);
	}

	/**
	 * replace current top controller.
	 */
	public final void replaceChild(Controller c, Bundle args) {
		host.replaceTop(c, args);
	}

	/**
	 * pop current child and set it's parent top
	 */
	public final boolean navigateBack(Bundle args) {
		return host.goBack(args);
	}

	/**
	 * bind a set result value to current Activity.
	 * @param retCode return code.
	 * @param retDesc callback's description str.
	 * @param extra parcelable extra data.
	 * @param <T> parcelable type of the extra data.
	 */
	public final <T extends Parcelable> void finishWithResult(int retCode, String retDesc, T extra) {
		// Stores the result only; the activity is not finished here.
		Intent data = new Intent();
		data.putExtra("intent_key_callback_result_code", retCode);
		data.putExtra("intent_key_callback_result_desc", retDesc);
		data.putExtra("intent_key_callback_extradata", extra);

		getActivity().setResult(Activity.RESULT_OK, data);
	}

	/**
	 * bind a result value to current Activity, then request Activity.finish()
	 */
	public final <T extends Parcelable> void finishWithResultAndClose(int retCode, String retDesc, T extra) {
		finishWithResult(retCode, retDesc, extra);
		requestFinish();
	}
}
