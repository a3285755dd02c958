package app.ui.controller;

import app.util2.DeviceInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hosts one of two children in a FrameLayout, picked by orientation when the view is created.
 */
public class SwitchController extends Controller
{
    public FrameLayout container;
    /**
     * Landscape child, built by createSecondChild.
     */
    public ControllerSlot primary;
    /**
     * Child built by createFirstChild for any non-landscape orientation.
     */
    public ControllerSlot pending;
    /**
     * Points to whichever slot is shown; it is null until onViewCreated runs.
     */
    public ControllerSlot active;

    public static class ControllerSlot {
        public ChildController child;
    }

    public SwitchController(ControllerStack stack) {
        super(stack);
    }

    @Override
    public View createView(Activity activity) {
        container = new FrameLayout(activity);
        return container;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
    }

    @Override
    public void onViewCreated(Activity activity, View contentView) {
        int orientation = DeviceInfo.getOrientation(activity);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            attachPrimary(getStack());
        } else {
            attachPending(getStack());
        }
    }

    /**
     * The child's view is created before the container is cleared, and onViewCreated fires only
     * after it is attached.
     */
    public final void attachPrimary(ControllerStack stack) {
        ChildController controller = this.createSecondChild(stack);
        View primaryView = controller.createView(getActivity());

        primary = new ControllerSlot();
        primary.child = controller;
        container.removeAllViews();
        container.addView(primaryView);
        active = primary;
        controller.onViewCreated(getActivity(), primaryView);
    }

    public final void attachPending(ControllerStack stack) {
        ChildController controller = this.createFirstChild(stack);
        View secondView = controller.createView(getActivity());

        pending = new ControllerSlot();
        pending.child = controller;
        container.removeAllViews();
        container.addView(secondView);
        active = pending;
        controller.onViewCreated(getActivity(), secondView);
    }

    @Override
    public void onConfigChanged() {
    }

    /**
     * Subclasses must override both factories; the base versions throw.
     */
    public ChildController createFirstChild(ControllerStack stack) {
        throw null;
    }

    public ChildController createSecondChild(ControllerStack stack) {
        throw null;
    }

    /**
     * Sends to at most one inactive slot, then always to the active child; active must be set.
     */
    public final <T> void sendMessage(T data) {
        if (active != primary && primary != null) {
            primary.child.sendMessage(data);
        } else if (active != pending && pending != null){
            pending.child.sendMessage(data);
        }

        active.child.sendMessage(data);
    }

    /**
     * The inactive child is told it was deselected before the active one is told it was selected.
     */
    public final void sendChildRequest(int reason) {
        if (active != primary && primary != null) {
            primary.child.onParentDeselected(reason);
        } else if (active != pending && pending != null){
            pending.child.onParentDeselected(reason);
        }

        active.child.onParentSelected(reason);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle args) {
        // Children get null args, so the arguments given to this controller are not passed down.
        if (visible) {
            active.child.onVisibilityChanged(true, null);
        } else {
            active.child.onVisibilityChanged(false, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled by the active child only; the base fallback returns false.
        if (active != null) {
            return active.child.onBackPressed();
        }

        return super.onBackPressed();
    }

    @Override
    public void release() {
        // Releases this controller's own tasks first, then each child, and clears the slots so the
        // children are not released twice.
        super.release();
        if (primary != null) {
            primary.child.release();
            primary = null;
        }
        if (pending != null) {
            pending.child.release();
            pending = null;
        }
    }

    @Override
    public void onHide() {
        if (active != null) {
            active.child.onHide();
        }
    }
}
