/*
 * Delivers completion, error and result callbacks on the Android main thread. Each post method
 * calls the matching abstract method directly when it is already on the main looper. Otherwise it
 * wraps its arguments in a Message and sends it to a Handler bound to the main looper. That
 * Handler unpacks the message and dispatches on its what code: 1 for error, 2 for complete and 3
 * for result.
 */
package pay.page;

import app.pay.flow.PayResultState;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainThreadCallback<T> {

    /**
     * The handler is bound to the main looper explicitly, so an instance can be constructed on any
     * thread, including one without a looper of its own.
     */
    public MainThreadCallback() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Exceptions thrown by the callbacks are caught and printed here, so a failing
                // subclass does not break the main loop. The direct-call path in the post methods
                // has no such guard.
                try {
                    switch (msg.what) {
                        case 1:
                            onError((String) msg.obj);
                            break;
                        case 2:
                            onComplete();
                            break;
                        case 3:
                            // postResult packs the state and the value into a two-element array in
                            // that order, and they are unpacked here by position.
                            Object[] obj = (Object[]) msg.obj;
                            onResult((PayResultState) obj[0], (T) obj[1]);
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
    }

    public abstract void onComplete();

    public abstract void onError(String errorMsg);

    public abstract void onResult(PayResultState state, T t);

    public void postComplete() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onComplete();
            return;
        }
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    public void postError(String errorMsg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onError(errorMsg);
            return;
        }
        Message message = new Message();
        message.what = 1;
        message.obj = errorMsg;
        handler.sendMessage(message);
    }

    public void postResult(PayResultState state, T t) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(state, t);
            return;
        }
        Message message = new Message();
        message.what = 3;
        message.obj = new Object[]{state, t};
        handler.sendMessage(message);
    }

    public Handler handler;
}
