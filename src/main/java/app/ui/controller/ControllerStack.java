/*
 * Manages a stack of controllers for one activity, showing only the top controller's view inside
 * the given container. Controllers reach it through push, replace and back calls. Pushing builds
 * the view, adds it and fires the first-visibility event, while popping hides, removes and
 * releases the top before the new top's view is added again. Tasks and broadcast receivers
 * registered here are cancelled and unregistered in finish, which also releases every controller
 * and finishes the activity. Activity results arrive through dispatchActivityResult and go to the
 * listener and then to the controllers.
 */
package app.ui.controller;

import app.sdk.login.CancellableCallback;
import app.util2.Logger2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

final public class ControllerStack
{
    /**
     * Receives every activity result before any controller gets a chance at it.
     */
    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public Activity activity;
    public ViewGroup container;

    /**
     * Ordered bottom first; the last entry is the top, whose view is in the container.
     */
    public List<StackEntry> controllers;
    /**
     * Filled through addTask and cancelled in finish.
     */
    public List<CancellableCallback<?>> tasks;
    public List<BroadcastReceiver> receivers;

    public ResultListener resultListener;

    /**
     * Pairs a controller with the view it created, so the view can be detached and attached again
     * without rebuilding it.
     */
    public static class StackEntry {
        public Controller controller;
        public View view;
    }

    public ControllerStack(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        controllers = new ArrayList<StackEntry>();
        tasks = new ArrayList<CancellableCallback<?>>();
        receivers = new ArrayList<BroadcastReceiver>();
    }

    public static ControllerStack create(Activity activity, ViewGroup container) {
        return new ControllerStack(activity, container);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Detaches the top view but keeps the entry and its controller, so restoreTop can add the same
     * view back later; an empty stack is left alone.
     */
    public final void hideTopView() {
        int stackSize = controllers.size();
        if (stackSize <= 0) {
            return;
        }

        StackEntry top = controllers.get(stackSize - 1);
        top.controller.onHide();
        container.removeView(top.view);
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getActivity() == null)
            return;

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     *  push a controller onto the controller stack
     */
    public final void pushController(Controller controller, Bundle args) {
        StackEntry node = new StackEntry();

        controller.setArguments(args);
        node.controller = controller;
        View controllerView = null;

        try {
            controllerView = controller.createView(activity);
            node.view = controllerView;
            controllers.add(node);

            // Counted after the add: the first controller gets false and every later one true,
            // e.g. a second push leaves size 2 and sets true.
            if (controllers.size() >= 2) {
                controller.setInteractive(true);
            } else {
                controller.setInteractive(false);
            }

            container.addView(controllerView);
            // onViewCreated runs only once the view is in the container; visible=true then marks
            // the first show, so the controller records its orientation.
            controller.onViewCreated(activity, controllerView);
            controller.dispatchVisibilityChanged(node, true, args);
        } catch (Exception e) {
            // If createView itself threw there is no view to remove and the activity stays open;
            // once a view exists, any later failure removes it and finishes the whole stack.
            if (controllerView != null) {
                container.removeView(controllerView);
                controller.requestFinish();
            }
            e.printStackTrace();
        }
    }

    /**
     * The keyboard and top view are hidden first, so the covered controller stays on the stack
     * with its view detached, ready for goBack.
     */
    public void swapController(Controller next, Bundle args) {
        hideKeyboard();
        hideTopView();
        pushController(next, args);
    }

    public void addTask(CancellableCallback<?> task) {
        tasks.add(task);
    }

    /**
     * Sends the shown-again event to the top with no arguments, which makes it call
     * onConfigChanged if the orientation differs from the one it last recorded.
     */
    public void refreshTop() {
        int stackSize = controllers.size();
        if (stackSize <= 0) {
            return;
        }

        hideKeyboard();
        StackEntry top = controllers.get(stackSize - 1);
        top.controller.dispatchVisibilityChanged(top, false, null);
    }

    public void finish() {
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
                getActivity().unregisterReceiver(r);
            }
        }
        receivers.clear();

        // remove current view
        for (int i = controllers.size() - 1; i >= 0; i--) {
            StackEntry node = controllers.get(i);

            // Only the top view is removed here; views covered through swapController were already
            // detached then, while every controller is still released, top first.
            if (i == controllers.size() - 1) {
                node.controller.onHide();
                container.removeView(node.view);
            }

            node.controller.release();
        }
        controllers.clear();

        // The activity is finished last, after each controller has released its own tasks and
        // receivers.
        getActivity().finish();
    }

    public void finishAll() {
        finish();
    }

    /**
     * The receiver is tracked so finish can unregister it.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Returns what Activity.registerReceiver returns, the matching sticky intent or null.
        receivers.add(receiver);
        return getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * canGoBack asks the top controller's onBackPressed, and true means the controller consumed
     * the press. Otherwise one controller is popped, and false comes back when nothing remains
     * beneath it.
     */
    public boolean handleBackPress() {
        if (canGoBack()) {
            return true;
        }
        return goBack(null);
    }

    public final boolean canGoBack() {
        if (controllers == null)
            return false;

        int stackSize = controllers.size();
        if (stackSize <= 0) {
            return false;
        }
        StackEntry top = controllers.get(stackSize - 1);

        if (top == null) {
            return false;
        }
        Controller middle = top.controller;

        if (middle == null) {
            return false;
        }
        return middle.onBackPressed();
    }

    /**
     * Pops exactly one entry and shows the one below with retData. With a single entry the pop
     * still happens, then restoreTop finds the stack empty and false is returned.
     */
    public boolean goBack(Bundle retData) {
        int topIdx = 1;
        if (!popControllers(topIdx)) {
            return false;
        }

        if (!restoreTop(retData)) {
            return false;
        }

        return true;
    }

    /**
     * The old top is popped and released, not kept. On an empty stack the pop fails quietly and
     * the push still runs.
     */
    public void replaceTop(Controller controller, Bundle args) {
        hideKeyboard();
        int replaceIdx  = 1;
        popControllers(replaceIdx);
        pushController(controller, args);
    }

    /**
     * @param count number of controller to remove
     */
    public final boolean popControllers(int count) {
        int stackSize = controllers.size();
        // Asking for more entries than exist removes nothing and returns false.
        if (stackSize < count) {
            return false;
        }

        // pop stack top count controllers
        while (count >= 1) {
            // stackSize drops on each pass so every iteration handles the current top; e.g. count
            // 2 on a stack of 3 hides, detaches, releases and removes index 2, then index 1.
            StackEntry top = controllers.get(stackSize - 1);

            top.controller.onHide();
            container.removeView(top.view);
            top.controller.release();
            controllers.remove(stackSize - 1);

            count--;
            stackSize--;
        }

        return true;
    }

    /**
     * Adds back the view kept in the entry rather than creating a new one, and passes
     * visible=false so the controller treats it as shown again.
     */
    public final boolean restoreTop(Bundle args) {
        int stackSize = controllers.size();
        if (stackSize <= 0) {
            return false;
        }

        StackEntry top = controllers.get(stackSize - 1);
        container.addView(top.view);

        top.controller.dispatchVisibilityChanged(top, false, args);

        return true;
    }

    /**
     * The listener always sees the result. Then controllers are asked from the top down, and the
     * first whose stored request code matches handles it and resets its code to 0. Unmatched
     * results are only logged.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }

        if (controllers != null) {
            for (int i = controllers.size() - 1; i >= 0 ; i--) {
                if (controllers.get(i).controller.handleResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }

        String intentContent = "null";
        if (data != null) {
            intentContent = data.toString();
        }

        String errorMessage = "Miss Controller onActivityResult, requestCode:" + requestCode +
                ", resultCode:" + resultCode + ", intent:" + intentContent;

        Logger2.log(ControllerStack.class.getSimpleName(), errorMessage);
    }

    /**
     * The result is always RESULT_OK, and the real return code travels in an extra; the activity
     * is not finished here.
     */
    public final <T extends Parcelable> void finishWithResult(int retCode, String retDesc, T extra) {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", retCode);
        data.putExtra("intent_key_callback_result_desc", retDesc);
        data.putExtra("intent_key_callback_extradata", extra);

        getActivity().setResult(Activity.RESULT_OK, data);
    }
}
