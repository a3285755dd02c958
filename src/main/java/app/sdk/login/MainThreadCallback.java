/*
 * Wraps an ICallback so that it always runs on the main thread. Calls already on the main thread
 * go straight through, and calls from other threads are posted to a Handler on the main looper.
 * Exceptions from the wrapped callback are printed and logged, not rethrown.
 */
package app.sdk.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.platformsdk.ICallback;

public class MainThreadCallback<T> implements ICallback<T> {
    public ICallback<T> delegate;

    public static <T> MainThreadCallback<T> wrap(ICallback<T> delegate) {
        return new MainThreadCallback<>(delegate);
    }

    public MainThreadCallback(ICallback<T> delegate) {
        this.delegate = delegate;
    }

    public final void postToMainThread(final int resultCode, final String resultDesc, final T extraData) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    MainThreadCallback.this.delegate.onCallback(resultCode, resultDesc, extraData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BaiduGameSdkLog", "onCallback", e);
                }
            }
        });
    }

    @Override // com.baidu.platformsdk.ICallback
    public void onCallback(final int resultCode, final String resultDesc, final T extraData) {
        // With a null delegate the result is dropped.
        if (this.delegate != null) {
            // A thread without a looper gets null here, which also differs from the main looper,
            // so its call is posted.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Posting returns at once, and the wrapped callback runs later, after this method
                // has returned.
                postToMainThread(resultCode, resultDesc, extraData);
                return;
            }
            try {
                this.delegate.onCallback(resultCode, resultDesc, extraData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BaiduGameSdkLog", "onCallback", e);
            }
        }
    }
}
