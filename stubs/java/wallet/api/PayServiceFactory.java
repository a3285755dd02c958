package wallet.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.pay.flow.PayResultState;
import wallet.request.pay.PayRequestInfo;

/**
 * Stand-in for the QQ wallet SDK's service factory (the maker's wallet package, a billing service
 * that is not fetched). Its service is available, accepts a valid request and answers unpaid:
 * once the call has returned it broadcasts the wallet's answer, "cancelled", on the action the
 * pay channel listens on (com.baidu.bdgame.sdk.qq.action, extras RESULT_STATUS and
 * RESULT_STATUS_DES). Only a test's own call to {@link #setNextAnswer} makes it answer otherwise.
 */
public class PayServiceFactory {
    public static final String RESULT_ACTION = "com.baidu.bdgame.sdk.qq.action";

    private static PayResultState nextState;
    private static String nextMessage;
    private static PayRequestInfo lastRequest;

    /** For tests: the state and text of the next answer. */
    public static synchronized void setNextAnswer(PayResultState state, String message) {
        nextState = state;
        nextMessage = message;
    }

    public static synchronized PayRequestInfo getLastRequest() {
        return lastRequest;
    }

    public static PayService createService(final Context context, final String appId) {
        return new PayService() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public boolean isSupported(String api) {
                return "pay".equals(api);
            }

            @Override
            public boolean sendRequest(PayRequestInfo info) {
                if (info == null || !info.isValid() || !info.appId.equals(appId)) {
                    return false;
                }
                final Intent answer = new Intent(RESULT_ACTION);
                synchronized (PayServiceFactory.class) {
                    lastRequest = info;
                    answer.putExtra("RESULT_STATUS", nextState != null ? nextState : PayResultState.cancel);
                    answer.putExtra("RESULT_STATUS_DES", nextMessage);
                    nextState = null;
                    nextMessage = null;
                }
                // The wallet answers after the call returns, as the wallet app would.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.sendBroadcast(answer);
                    }
                });
                return true;
            }
        };
    }
}
