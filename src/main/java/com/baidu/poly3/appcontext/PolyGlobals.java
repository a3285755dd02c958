/*
 * Holds process-wide static state for the SDK: an application Context, the host ability object and
 * a pre-release flag. The fields are plain statics with no synchronization. The ability getter
 * lazily falls back to a DefaultAppAbility, so callers get a default object rather than null when
 * the host has set none.
 */
package com.baidu.poly3.appcontext;

import android.content.Context;

import com.baidu.poly3.bdtls.DefaultAppAbility;
import com.baidu.poly3.runtime.i.IPolyAppAbility;

/**
 * Poly SDK使用的全局变量
 */
public class PolyGlobals {
    private static Context appContext;
    private static IPolyAppAbility polyAppAbility;
    private static boolean preOnline = false;   // 是否是预发环境

    public static Context getAppContext() {
        // Returns null until setAppContext has been called.
        return appContext;
    }

    /**
     * 设置宿主app特有的功能对象
     *
     * @param ability - 相关能力集合接口
     */
    public static void setPolyAppAbility(IPolyAppAbility ability) {
        polyAppAbility = ability;
    }

    public static IPolyAppAbility getPolyAppAbility() {
        // Once created, the default stays until setPolyAppAbility replaces it; setting null makes
        // the next call create a fresh default.
        if (polyAppAbility == null) {
            polyAppAbility = new DefaultAppAbility();
        }
        return polyAppAbility;
    }

    /**
     * 提供代码中使用Context的能力
     * !!请按需，慎重！！
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isPreOnline() {
        return preOnline;
    }

    public static void setPreOnline(boolean preOnline) {
        PolyGlobals.preOnline = preOnline;
    }
}
