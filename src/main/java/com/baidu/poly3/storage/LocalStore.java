/*
 * Holds one account-changed flag for the whole process.
 */
package com.baidu.poly3.storage;

/**
 * Marks that the user's account changed during a risk step (bind phone, re-login, real name), so
 * the cashier knows its login state is stale.
 */
public class LocalStore {
    /**
     * Declared volatile so a write from one thread is seen by reads on any other thread.
     */
    private static volatile boolean accountChanged;

    public static void setAccountChanged(boolean changed) {
        accountChanged = changed;
    }
}
