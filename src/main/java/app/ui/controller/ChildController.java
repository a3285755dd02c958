/*
 * Base for views hosted inside a SwitchController rather than pushed onto the stack directly. It
 * keeps its parent and takes its interactive flag from it. The parent calls its empty hooks to
 * pass messages and selection changes.
 */
package app.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChildController extends Controller
{
    public SwitchController parent;

    public ChildController(ControllerStack stack, SwitchController parent) {
        super(stack);
        this.parent = parent;
    }

    @Override
    public View createView(Activity activity) {
        throw null;
    }

    public <T> void sendMessage(T data) {
        // to override
    }

    /**
     * Final and empty, so a result whose request code matches a child is consumed with no effect.
     */
    @Override
    public final void onActivityResult(int resultCode, Intent data) {
    }

    public void onParentSelected(int reason) {
        // to override
    }

    public void onParentDeselected(int reason) {
        // to override
    }

    @Override
    public void onViewCreated(Activity activity, View contentView) {
        throw null;
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle args) {
        super.onVisibilityChanged(visible, args);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean isInteractive() {
        // Reads the parent's flag, so setInteractive on the parent also governs its children.
        return this.parent.isInteractive();
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
