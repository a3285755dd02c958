/*
 * Hosts one of two child controllers, a portrait and a landscape variant, inside a single
 * FrameLayout, and forwards lifecycle events to the active one. onViewCreated picks the variant
 * from the orientation value and builds it through the createPortraitChild or createLandscapeChild
 * hook, which subclasses supply. Messages and selection requests go first to the inactive variant,
 * when one was built, and then to the active one. Release tears down both.
 */
package app.ui.controller;

import app.util2.DeviceInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class SwitchController extends Controller
{
    /**
     * Created by createView; the child views are swapped inside it.
     */
    public FrameLayout container;
    /**
     * Portrait child, built by createPortraitChild.
     */
    public ControllerSlot portraitSlot;
    /**
     * Landscape child, built by createLandscapeChild.
     */
    public ControllerSlot landscapeSlot;
    /**
     * Points at portraitSlot or landscapeSlot once onViewCreated has attached a child. It must be
     * set before sendMessage, sendChildRequest or onVisibilityChanged run, since those read it
     * directly.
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
        // DeviceInfo.getOrientation answers 0, the value of SCREEN_ORIENTATION_LANDSCAPE, for portrait.
        int orientation = DeviceInfo.getOrientation(activity);
        // When the value equals SCREEN_ORIENTATION_LANDSCAPE the portrait child is attached; any
        // other value attaches the landscape child.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            attachPortraitChild(getStack());
        } else {
            attachLandscapeChild(getStack());
        }
    }

    /**
     * Builds a fresh slot on each call and clears the container first, so only the new child's
     * view is shown. The child is created with the given stack and gets onViewCreated after its
     * view is attached.
     */
    public final void attachPortraitChild(ControllerStack stack) {
        ChildController controller = this.createPortraitChild(stack);
        View portraitView = controller.createView(getActivity());

        portraitSlot = new ControllerSlot();
        portraitSlot.child = controller;
        container.removeAllViews();
        container.addView(portraitView);
        active = portraitSlot;
        controller.onViewCreated(getActivity(), portraitView);
    }

    public final void attachLandscapeChild(ControllerStack stack) {
        ChildController controller = this.createLandscapeChild(stack);
        View landscapeView = controller.createView(getActivity());

        landscapeSlot = new ControllerSlot();
        landscapeSlot.child = controller;
        container.removeAllViews();
        container.addView(landscapeView);
        active = landscapeSlot;
        controller.onViewCreated(getActivity(), landscapeView);
    }

    /**
     * Empty, so an orientation change seen by dispatchVisibilityChanged does not switch the
     * attached child here.
     */
    @Override
    public void onConfigChanged() {
    }

    public ChildController createLandscapeChild(ControllerStack stack) {
        throw null;
    }

    public ChildController createPortraitChild(ControllerStack stack) {
        throw null;
    }

    /**
     * At most one inactive slot is messaged, with portrait checked first, and the active child
     * always receives the data last.
     */
    public final <T> void sendMessage(T data) {
        if (active != portraitSlot && portraitSlot != null) {
            portraitSlot.child.sendMessage(data);
        } else if (active != landscapeSlot && landscapeSlot != null){
            landscapeSlot.child.sendMessage(data);
        }

        active.child.sendMessage(data);
    }

    /**
     * The inactive child, if one was built, is told it was deselected before the active child is
     * told it was selected, both with the same reason.
     */
    public final void sendChildRequest(int reason) {
        if (active != portraitSlot && portraitSlot != null) {
            portraitSlot.child.onParentDeselected(reason);
        } else if (active != landscapeSlot && landscapeSlot != null){
            landscapeSlot.child.onParentDeselected(reason);
        }

        active.child.onParentSelected(reason);
    }

    /**
     * Forwards only the visibility flag; args are dropped and the child gets null.
     */
    @Override
    public void onVisibilityChanged(boolean visible, Bundle args) {
        if (visible) {
            active.child.onVisibilityChanged(true, null);
        } else {
            active.child.onVisibilityChanged(false, null);
        }
    }

    /**
     * The active child decides whether the back press is consumed; without one, the base answer
     * false is used.
     */
    @Override
    public boolean onBackPressed() {
        if (active != null) {
            return active.child.onBackPressed();
        }

        return super.onBackPressed();
    }

    /**
     * Base cleanup of tasks and receivers runs first, then each built child is released and its
     * slot cleared.
     */
    @Override
    public void release() {
        super.release();
        if (portraitSlot != null) {
            portraitSlot.child.release();
            portraitSlot = null;
        }
        if (landscapeSlot != null) {
            landscapeSlot.child.release();
            landscapeSlot = null;
        }
    }

    @Override
    public void onHide() {
        if (active != null) {
            active.child.onHide();
        }
    }
}
