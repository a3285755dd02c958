/*
 * Holds an app's appId, appKey and tpl as public, mutable fields and gives them value semantics in
 * which null and the empty string count as the same value. equals checks the three fields in turn
 * through equalsOrBothEmpty, and hashCode maps a null or empty field to 0, so objects that are
 * equal under that rule always hash alike.
 */
package app.passport.model;

import android.text.TextUtils;

/**
 * <p>百度帐号的配置信息: appID, appKey, tpl</p>
 */
public class AccountInfo {
    public String appId;
    public String appKey;
    public String tpl;

    public AccountInfo() {
    }

    /**
     * 判断两个字符串是否相同, 包括为空的判断
     */
    public static boolean equalsOrBothEmpty(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        }
        return s1.equals(s2);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof AccountInfo)) {
            return false;
        }

        AccountInfo that = (AccountInfo) o;
        if (!equalsOrBothEmpty(this.appId, that.appId)) {
            return false;
        }
        if (!equalsOrBothEmpty(this.appKey, that.appKey)) {
            return false;
        }
        if (!equalsOrBothEmpty(this.tpl, that.tpl)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null and empty both add 0 here, matching equalsOrBothEmpty; with 31 as the multiplier,
        // three empty fields hash to 0.
        int result = TextUtils.isEmpty(appId) ? 0 : appId.hashCode();
        result = 31 * result + (TextUtils.isEmpty(appKey) ? 0 : appKey.hashCode());
        result = 31 * result + (TextUtils.isEmpty(tpl) ? 0 : tpl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("baidu passport");
        sb.append(" {");
        sb.append("appID:");
        sb.append(appId);
        sb.append(", ");
        sb.append("appKey:");
        sb.append(appKey);
        sb.append(", ");
        sb.append("tpl:");
        sb.append(tpl);
        sb.append("}");
        return sb.toString();
    }
}
