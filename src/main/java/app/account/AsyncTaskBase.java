package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The Class AsyncTaskBase.
 * Runs its callbacks on the main thread and prints any exception they throw.
 */
public abstract class AsyncTaskBase implements Cancelable {
    /**
     * The handler is bound to the main looper, so every posted callback runs on the UI thread,
     * whichever thread posts it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context appContext;
    
    /**
     * Instantiates a new async task base.
     *
     * @param context the context
     */
    public AsyncTaskBase(Context context){
        // Only the application context is kept, so the task never keeps an activity alive.
        this.appContext = context.getApplicationContext();
    }
    
    /**
     * Gets the context.
     *
     * @param instance the instance
     * @return the context
     */
    public static Context getContext(AsyncTaskBase instance) {
    	return instance.appContext;
    }

    /**
     * Post start.
     */
    public final void postStart(){
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                // Exceptions from subclass code are caught and printed so that a failing callback
                // cannot crash the main thread; callers get no other notice.
                try{
                    onStart(getContext(AsyncTaskBase.this));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * On start.
     *
     * @param context the context
     */
    public abstract void onStart(Context context);
    
    /**
     * Post error.
     *
     * @param errorCode the error code
     * @param errorDesc the error desc
     */
    public final void postError(final int errorCode,final String errorDesc){
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                try{
                    onError(getContext(AsyncTaskBase.this), errorCode, errorDesc);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * On error.
     *
     * @param context the context
     * @param errorCode the error code
     * @param errorDesc the error desc
     */
    public abstract void onError(Context context,int errorCode, String errorDesc);
    
    /**
     * Post finish.
     */
    public final void postFinish(){
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                try{
                    onFinish(getContext(AsyncTaskBase.this));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Optional hook; it does nothing unless a subclass overrides it.
     */
    public void onPrepare(Context context){
        
    }
    public final void postPrepare(){
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                try{
                    onPrepare(getContext(AsyncTaskBase.this));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * On finish.
     *
     * @param context the context
     */
    public abstract void onFinish(Context context);
}
