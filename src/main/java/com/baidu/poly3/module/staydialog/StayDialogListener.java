/*
 * Receives the user's choice in the stay dialog: onLeave for the negative button, onStay for the
 * positive one.
 */
package com.baidu.poly3.module.staydialog;

public interface StayDialogListener {
    void onLeave();

    void onStay();
}
