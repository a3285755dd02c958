/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.inner.OneKeyLoginOptCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.OneKeyLoginOptResult;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.utils.SapiUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The passport's accounts, kept in this process: a phone-code login signs in (and registers) the
 * phone the code was sent to, an account login checks the account's password, one-key login signs
 * in the device's own number.
 */
public class SapiAccountService {
    public static final int SMS_CODE_LENGTH = 6;
    /** Codes sent to one phone before the passport refuses more (result 4). */
    public static final int MAX_CODES_PER_PHONE = 5;

    private final SapiAccountManager manager;
    private final SecureRandom random = new SecureRandom();
    /** Accounts by user name. */
    public final Map<String, SapiAccount> accounts = new LinkedHashMap<String, SapiAccount>();
    /** The SMS outbox: the last code sent to each phone. */
    public final Map<String, String> sentCodes = new HashMap<String, String>();
    private final Map<String, Integer> sendCounts = new HashMap<String, Integer>();
    private String devicePhone;
    private String oneKeySign;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * The passport library asks its server to send the SMS. This stub instead draws the code
     * locally, logs it, ignores captcha and extras, and never calls onCaptchaRequired.
     */
    public synchronized void getDynamicPwd(GetDynamicPwdCallback callback, String phone, String captcha,
                                           Map<String, String> extras) {
        callback.onStart();
        GetDynamicPwdResult result = new GetDynamicPwdResult();
        Integer count = sendCounts.get(phone);
        if (!isPhone(phone)) {
            result.setResultCode(GetDynamicPwdResult.ERROR_CODE_PHONE_INVALID);
            result.setResultMsg("手机号格式不正确");
            callback.onFailure(result);
        } else if (count != null && count >= MAX_CODES_PER_PHONE) {
            result.setResultCode(GetDynamicPwdResult.ERROR_CODE_NO_MORE);
            result.setResultMsg("今日验证码发送次数已达上限");
            callback.onFailure(result);
        } else {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < SMS_CODE_LENGTH; i++) {
                code.append(random.nextInt(10));
            }
            sentCodes.put(phone, code.toString());
            sendCounts.put(phone, count == null ? 1 : count + 1);
            Log.i("SapiAccountService", "SMS to " + phone + ": " + code);
            result.setResultCode(0);
            result.setResultMsg("发送成功");
            result.smsCodeLength = SMS_CODE_LENGTH;
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    public synchronized void dynamicPwdLogin(DynamicPwdLoginCallback callback, String phone, String code,
                                             Map<String, String> extras) {
        callback.onStart();
        DynamicPwdLoginResult result = new DynamicPwdLoginResult();
        result.noNeedBack = true;
        String sent = sentCodes.get(phone);
        if (TextUtils.isEmpty(code) || sent == null || !sent.equals(code)) {
            result.setResultCode(DynamicPwdLoginResult.ERROR_CODE_WRONG_CODE);
            result.setResultMsg("验证码错误");
            callback.onFailure(result);
        } else {
            sentCodes.remove(phone);
            manager.setSession(accountOfPhone(phone));
            result.setResultCode(0);
            result.setResultMsg("登录成功");
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** Account login: the name or the bound phone with the account's password; 0 on success. */
    public synchronized int login(String name, String password) {
        SapiAccount account = findAccount(name);
        if (account == null) {
            return 1;
        }
        if (account.password == null || !account.password.equals(password)) {
            return 2;
        }
        manager.setSession(account);
        return 0;
    }

    public synchronized SapiAccount findAccount(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        SapiAccount account = accounts.get(name);
        if (account != null) {
            return account;
        }
        for (SapiAccount a : accounts.values()) {
            if (name.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Registers an account with a password; false when the name is taken. */
    public synchronized boolean register(String name, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || findAccount(name) != null) {
            return false;
        }
        SapiAccount account = newAccount(name);
        account.password = password;
        if (isPhone(name)) {
            account.phone = name;
        }
        return true;
    }

    /** Sets the signed-in account's password; the old one must match when there is one. */
    public synchronized boolean modifyPassword(String oldPassword, String newPassword) {
        SapiAccount session = manager.getSession();
        if (session == null || TextUtils.isEmpty(newPassword)) {
            return false;
        }
        if (session.password != null && !session.password.equals(oldPassword)) {
            return false;
        }
        session.password = newPassword;
        return true;
    }

    /** Binds the phone to the signed-in account when the code sent to it is given. */
    public synchronized boolean bindPhone(String phone, String code) {
        SapiAccount session = manager.getSession();
        String sent = sentCodes.get(phone);
        if (session == null || sent == null || !sent.equals(code)) {
            return false;
        }
        SapiAccount other = findAccount(phone);
        if (other != null && other != session) {
            return false;
        }
        sentCodes.remove(phone);
        session.phone = phone;
        return true;
    }

    /** Reads the device's own number for one-key login. */
    public void preGetPhoneInfo(Context context, String tpl, int timeoutMillis, boolean cache,
                                OneKeyLoginOptCallback callback) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            Log.i("SapiAccountService", "no phone number permission");
        }
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        synchronized (this) {
            devicePhone = isPhone(number) ? number : null;
        }
        OneKeyLoginOptResult result = new OneKeyLoginOptResult();
        result.setResultCode(devicePhone != null ? 0 : -1);
        result.setResultMsg(devicePhone != null ? "ok" : "no phone number");
        callback.onFinish(result);
    }

    synchronized OneKeyLoginResult checkOneKeyLogin() {
        OneKeyLoginResult result = new OneKeyLoginResult();
        if (devicePhone == null) {
            result.enable = false;
            result.setResultCode(-1);
            result.setResultMsg("one key login unavailable");
            return result;
        }
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sign.append(Integer.toHexString(random.nextInt(16)));
        }
        oneKeySign = sign.toString();
        result.enable = true;
        result.sign = oneKeySign;
        result.encryptPhoneNum = devicePhone.substring(0, 3) + "****" + devicePhone.substring(7);
        result.setResultCode(0);
        return result;
    }

    /** Checks the client's processed sign against the one handed out, then signs the number in. */
    synchronized boolean oneKeyLogin(Context context, String processedSign) {
        if (oneKeySign == null || devicePhone == null || processedSign == null) {
            return false;
        }
        String tail = oneKeySign.substring(8)
                + SapiUtils.md5(SapiUtils.getClientId(context).toUpperCase(Locale.ROOT).getBytes());
        String expected = oneKeySign.substring(0, 8) + SapiUtils.md5(tail.getBytes());
        if (!expected.equals(processedSign)) {
            return false;
        }
        oneKeySign = null;
        manager.setSession(accountOfPhone(devicePhone));
        return true;
    }

    private SapiAccount accountOfPhone(String phone) {
        SapiAccount account = findAccount(phone);
        if (account == null) {
            account = newAccount(phone.substring(0, 3) + "****" + phone.substring(7) + "_" + (accounts.size() + 1));
            account.phone = phone;
        }
        return account;
    }

    private SapiAccount newAccount(String username) {
        SapiAccount account = new SapiAccount();
        account.uid = String.valueOf(100000 + accounts.size() + 1);
        account.username = username;
        StringBuilder bduss = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            bduss.append(Integer.toHexString(random.nextInt(16)));
        }
        account.bduss = bduss.toString();
        accounts.put(username, account);
        return account;
    }
}
