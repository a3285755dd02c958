/*
 * Wraps one action string as a queued event. Two events are equal when their actions match, so a
 * pooled event can be removed by building a new one with the same action.
 */
package com.baidu.poly3.controller.event;

import android.text.TextUtils;

import com.baidu.poly3.constant.i.NoProguard;

import java.util.Objects;

public class LifeEvent implements NoProguard {

    public static final String CHECK_PAY_ORDER_RESULT = "CHECK_PAY_ORDER_RESULT";


    private String action;


    public LifeEvent(String action) {
        this.action = action;
    }


    public String getAction() {
        return action;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || LifeEvent.class != o.getClass()) {
            return false;
        }

        LifeEvent integer = (LifeEvent) o;
        // TextUtils.equals treats two null actions as equal, and Objects.hash gives a matching
        // hash code.
        return TextUtils.equals(action, integer.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action);
    }
}
