/*
 * getContext and getAbilityProvider add no logic: they return whatever getAppContext and
 * getPolyAppAbility return, null included.
 */
package com.baidu.poly3.app;

import android.content.Context;

import com.baidu.poly3.appcontext.PolyGlobals;
import com.baidu.poly3.runtime.i.IPolyAppAbility;

/**
 * The cashier's globals under the names the request and cache code use: the same context and
 * host abilities that PolyGlobals holds.
 */
public class AppContext extends PolyGlobals {
    public static Context getContext() {
        return getAppContext();
    }

    public static IPolyAppAbility getAbilityProvider() {
        return getPolyAppAbility();
    }
}
