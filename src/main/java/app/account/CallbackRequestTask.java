package app.account;

import app.sdk.request.BaseRequest;
import app.sdk.request.RequestDispatcher;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

/**
 * The Class CallbackRequestTask.
 *
 * @param <T> the generic type
 */
public class CallbackRequestTask<T, R extends BaseRequest<T>> extends AsyncTaskBase {
    public RequestDispatcher executor;
    public R request;
    public ICallback<T> callback;
    
    /**
     * Instantiates a new callback request task.
     *
     * @param context the context
     * @param request the request
     * @param callback the callback
     */
    public CallbackRequestTask(Context context,R request,
            ICallback<T> callback) {
        super(context);
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public final void onStart(Context context) {
        // A new dispatcher is created each time the task starts and is kept so that cancel() can
        // stop it.
        executor = RequestDispatcher.create();
        executor.request(request, callback);
    }
    
    @Override
    public final void onError(Context context,int errorCode, String errorDesc) {
        // The callback may be null; errors are then dropped, and the data passed is always null.
        if(callback != null){
            callback.onCallback(errorCode, errorDesc,null);
        }
    }

    @Override
    public final void onFinish(Context context) {
    }
    
    @Override
    public final void cancel() {
        // Before start or after a cancel the executor is null, so repeated calls to cancel do
        // nothing.
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }
}
