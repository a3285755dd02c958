/*
 * Wraps an ICallback so that results can be dropped after cancel(). Exceptions thrown by the
 * wrapped callback are printed instead of reaching the caller.
 */
package app.sdk.login;

import com.baidu.platformsdk.ICallback;

public class CancellableCallback<T> implements ICallback<T> {
    public boolean cancelled;
    public ICallback<T> delegate;

    public static <T> CancellableCallback<T> wrap(ICallback<T> delegate) {
        return new CancellableCallback<>(delegate);
    }

    public CancellableCallback(ICallback<T> delegate) {
        this.cancelled = false;
        this.delegate = delegate;
    }

    public ICallback<T> cancel() {
        // Nothing resets this flag, so once cancelled, every later result is dropped.
        this.cancelled = true;
        return this;
    }

    @Override // com.baidu.platformsdk.ICallback
    public void onCallback(int resultCode, String resultDesc, T extraData) {
        if (!this.cancelled && this.delegate != null) {
            try {
                this.delegate.onCallback(resultCode, resultDesc, extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
