/*
 * Static entry points for account work. Server calls go one of two ways. Login, real-name and
 * update calls wrap their request in a CallbackRequestTask and hand it to a LoginTask. The
 * LoginTask makes sure the SDK session exists before the request runs, and is returned so the
 * caller can cancel it. The phone, security-code and security-info calls read the stored access
 * token instead. When that token is empty they return false and send nothing; otherwise they
 * submit straight to a new RequestDispatcher and return true. The local helpers read or change
 * LoginManager's logged-in user, and the blocking changes run on the cached pool through
 * CallableTask.
 */
package app.account;

import app.sdk.login.MainThreadCallback;
import account.login.BindInfo;
import account.login.LoginManager;
import account.login.LoginResult;

import app.login.AccountInfo;
import app.login.AuthToken;
import app.login.BdussLoginRequest;
import app.login.GuestLoginRequest;
import app.login.OauthLoginRequest;
import app.login.PhoneCodeRequest;
import app.login.PhoneVerifyRequest;
import app.login.SecurityCodeRequest;
import app.login.SecurityInfo;
import app.login.SecurityInfoRequest;
import app.login.TokenLoginRequest;
import app.realnameauth.RealNameAuthInfo;
import app.realnameauth.RealNameAuthRequest;
import app.sdk.request.RequestDispatcher;

import app.update.GameUpdateRequest;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;

import java.util.concurrent.Callable;

public class AccountApi {

    /**
     * Only read here, through getInitState. Nothing in this class assigns it, so it holds the int
     * default of 0 unless other code sets it.
     */
    public static int initState;

    /**
     * The refresh runs on the cached pool through CallableTask, so this method returns before the
     * sign is cleared. The callback, wrapped by MainThreadCallback, receives the outcome
     * afterwards.
     */
    public static void refreshAndRun(final Context context, final ICallback<Void> callback) {
        CallableTask<Void> task = new CallableTask<>(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        refreshAccount(context);
                        return null;
                    }
                }, MainThreadCallback.wrap(callback));
        task.submit();
    }

    /**
     * 取得上次登陆的用户
     */
    public static LoginResult currentUser() {
        AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // No stored user and a guest user both give null. A LoginResult is built only for a
        // stored, non-guest account.
        if (null == loginUser) {
            return null;
        }
        if (loginUser.isGuest()) {
            return null;
        }
        return LoginResult.fromSessionInfo(loginUser);
    }

    /**
     * The initializer becomes the LoginTask listener, so its hooks run only after LoginTask.start
     * has found or built a session. Cancelling the returned task also cancels any request in
     * flight.
     */
    public static <T> Cancelable runTask(Context context, PassportInitializer initializer) {
        LoginTask loginTask = new LoginTask(context, initializer);
        loginTask.start();
        return loginTask;
    }

    /**
     * Runs clearUserInfo on the calling thread, so callers on the main thread should go through
     * refreshAndRun.
     */
    public static void  refreshAccount(Context context) {
        clearUserInfo(context);
    }


    /**
     * The account goes to LoginManager.shouldSwitch on the cached pool with no callback. The
     * caller gets no signal when it finishes, and an exception from shouldSwitch is only printed
     * by CallableTask.
     */
    public static void saveUser(final Context context, final AccountInfo userInfo) {
        CallableTask<Void> task = new CallableTask<>(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        LoginManager.getInstance().shouldSwitch(context, userInfo);
                        return null;
                    }
                }, null);
        task.submit();
    }

    public static Cancelable startSmsRequest(final Context context,
                                              String bduss,
                                              String ptoken,
                                              String stoken,
                                              final ICallback<Object> callback) {
        // Builds a login request from the bduss, ptoken and stoken values. It is sent only once
        // LoginTask has a session, and CallbackRequestTask delivers the result to the callback.
        BdussLoginRequest request = BdussLoginRequest.createBduss(context, bduss, ptoken, stoken);
        CallbackRequestTask<Object, BdussLoginRequest> task = new CallbackRequestTask(context, request, callback);
        LoginTask loginTask = new LoginTask(context, (task));
        loginTask.start();
        return loginTask;
    }

    public static void clearUserInfo(final Context context) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        // Nothing is stored, so there is no sign to clear.
        if (null == info) {
            return;
        }
        // The sign is blanked on the live AccountInfo object, and that same object is passed back
        // to LoginManager.shouldSwitch.
        info.getCredential().setSign("");
        LoginManager.getInstance().shouldSwitch(context, info);
    }


    public static Cancelable startAuthRequest(final Context context,
                                              String loginId,
                                              AuthToken authToken,
                                              final ICallback<Object> callback) {
        // Logs in with a loginId plus AuthToken. The returned LoginTask cancels both the session
        // setup and the request.
        TokenLoginRequest request = TokenLoginRequest.createTokenLogin(context, loginId, authToken);
        CallbackRequestTask<Object, TokenLoginRequest> task =
                new CallbackRequestTask(context, request, callback);
        LoginTask loginTask = new LoginTask(context, (task));
        loginTask.start();
        return loginTask;
    }

    public static Cancelable fetchWithUserInfo(final Context context,
                                            String token,
                                            String source,
                                            final ICallback<RealNameAuthInfo> callback) {
        // Real-name check using the caller's token and source string. The result reaches the
        // callback as RealNameAuthInfo.
        RealNameAuthRequest request = RealNameAuthRequest.createRealNameAuth(context, token, source);

        CallbackRequestTask<RealNameAuthInfo, RealNameAuthRequest> task =
                new CallbackRequestTask<>(context, request, callback);
        LoginTask loginTask = new LoginTask(context, (task));
        loginTask.start();
        return loginTask;
    }

    public static Cancelable fetchUpdate(final Context context,
                                               final ICallback<GameUpdateModel> callback) {
        // Needs only the context, not a user token, but still waits behind LoginTask's session
        // setup before it is sent.
        GameUpdateRequest request = GameUpdateRequest.create(context);
        CallbackRequestTask<GameUpdateModel, GameUpdateRequest> task = new CallbackRequestTask<>(context,
                request,
                callback);
        LoginTask loginTask = new LoginTask(context, task);
        loginTask.start();
        return loginTask;
    }

    public static Cancelable fetchAuth(final Context context,
                                                  String loginId,
                                                  AuthToken authToken,
                                                  final ICallback<Object> callback) {
        // Guest login, built from the same loginId and AuthToken inputs as startAuthRequest but
        // with GuestLoginRequest.
        GuestLoginRequest request = GuestLoginRequest.createGuestLogin(context, loginId, authToken);

        CallbackRequestTask<Object, GuestLoginRequest> task =
                new CallbackRequestTask(context, request, callback);
        LoginTask loginTask = new LoginTask(context, (task));
        loginTask.start();
        return loginTask;
    }



    public static boolean requestWithToken(Context context, String token,
                                           ICallback<Void> callback) {
        // A null or empty access token means there is no logged-in session. The method returns
        // false, sends nothing and never calls the callback. The same gate opens every method
        // below that reads getAccessToken.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Sends the stored access token together with the caller's token. Returning true only
        // means the request was submitted, not that it succeeded.
        PhoneVerifyRequest t = PhoneVerifyRequest.create(context, accessToken, token);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }


    public static boolean requestSecured(final Context context,
                                              final String first,
                                              final String second,
                                              final String appid,
                                              final ICallback<Object> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Builds the OAuth request from the access token plus first, second and appid.
        OauthLoginRequest request = OauthLoginRequest.createOauth(context, accessToken, first, second, appid);
        CallbackRequestTask<Object, OauthLoginRequest> task = new CallbackRequestTask<>(context,
                request,
                callback);
        LoginTask loginTask = new LoginTask(context, task);
        loginTask.start();
        // Returns true as soon as the LoginTask starts. The LoginTask itself is not returned, so
        // the caller cannot cancel this request.
        return true;
    }

    public static boolean requestWithPair(Context context, final String phonenumber, final String securitycode,
                                             final ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // The verification carries a phone number and a security code alongside the access token.
        PhoneVerifyRequest t = PhoneVerifyRequest.createWithSecurityCode(context,
                accessToken, phonenumber, securitycode);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }


    public static boolean requestWithTwo(Context context,
                                     final String phoneNumber,
                                     final String phoneVar,
                                         final ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Requests an SMS code for phoneNumber, passing phoneVar with it.
        PhoneCodeRequest t = PhoneCodeRequest.createSmsCode(context,
                accessToken, phoneNumber, phoneVar);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }

    public static boolean requestWithThree(Context context,
                                        final String tel,
                                        final String codetype,
                                        final String verifyNum,
                                        ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Same SMS-code request, with a code type and verifyNum added.
        PhoneCodeRequest t = PhoneCodeRequest.createSmsCodeWithType(context,
                accessToken, tel, codetype, verifyNum);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }

    public static boolean requestWithFour(Context context,
                                       final String phoneNumber,
                                       final String phoneVar,
                                       final String phoneStar,
                                       final String dkey,
                                       final ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // SMS-code request variant that also passes phoneStar and dkey.
        PhoneCodeRequest t = PhoneCodeRequest.createMaskedSmsCode(context,
                accessToken, phoneNumber, phoneVar, phoneStar, dkey);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }


    public static BindInfo currentUserInfo(Context context) {
        // Uses the same null rules as currentUser: no stored user or a guest gives null. The
        // context argument is not used.
        AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        if (null == loginUser) {
            return null;
        }
        if (loginUser.isGuest()) {
            return null;
        }
        BindInfo userInfo = BindInfo.fromAccountInfo(loginUser);
        return userInfo;
    }


    public static boolean fetchUserState(Context context, ICallback<SecurityInfo> callback) {
        // Fetches the account's SecurityInfo. It arrives asynchronously in the callback; the
        // boolean only reports whether the request was sent.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SecurityInfoRequest t = SecurityInfoRequest.create(context,
                accessToken);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }


    public static boolean requestValidated(Context context, final String seccodetype,
                                                  final String securitycode,
                                          ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Verifies with a security-code type and a code under the stored access token.
        PhoneVerifyRequest t = PhoneVerifyRequest.createWithSecurityType2(context, accessToken, seccodetype, securitycode);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }

    public static boolean requestWithOne(Context context,
                                         final String securityData,
                                         ICallback<Void> callback) {
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Sends securityData as a SecurityCodeRequest under the stored access token.
        SecurityCodeRequest t= SecurityCodeRequest.create(context,
                accessToken, securityData);
        RequestDispatcher.create().submitAsync(t,
                MainThreadCallback.wrap(callback));
        return true;
    }

    public static boolean isUserValid(Context context) {
        AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
        // With no stored user the answer is false. Otherwise it is exactly the user's
        // isBindAccount flag.
        if (null == loginUser) {
            return false;
        }
        return loginUser.isBindAccount();
    }

    public static boolean isReady(Context context) {
        // Returns whatever startHeartbeatIfNeeded returns for this context.
        return LoginManager.getInstance().startHeartbeatIfNeeded(context);
    }

    public static boolean isEnabled(Context context) {
        // Returns whatever reloginWithCurrentUser returns for this context.
        return LoginManager.getInstance().reloginWithCurrentUser(context);
    }

    public static int getInitState(Context context) {
        // The context is ignored; the static initState is returned as it stands.
        return initState;
    }

}
