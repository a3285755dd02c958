/*
 * Queues TagRecord batches and uploads them through TagListRequest with delayed retries. There are
 * two paths: enqueue adds tags to the shared pendingTags list and posts a RetryTask that drains
 * the whole list, while submit posts an UploadTask that carries only its own tags. Tasks are
 * posted to a main-thread Handler with a delay taken from intervals, then hand the network call to
 * a single-thread executor, so uploads run one at a time. pendingTags is swapped and appended only
 * under lock, and shutdown discards it and stops the executor until resetExecutor replaces it.
 */
package app.tracking;

import app.account.CallbackRequestTask;
import app.account.LoginTask;
import app.sdk.request.ProtocolContext;
import app.sdk.request.RequestDispatcher;
import app.util2.ExecutorFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.platformsdk.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 行为数据上报 http 分发
 */
public class TagUploader {
    public ExecutorService executor = ExecutorFactory.newSingleThreadExecutor();

    public Object lock = new Object();
    /**
     * Uptime of the last upload attempt; volatile because the executor thread writes it and
     * scheduleRetry reads it on the caller's thread.
     */
    public volatile long lastUploadTime = SystemClock.elapsedRealtime();

    public List<TagRecord> pendingTags = new ArrayList<>();
    /**
     * Delay in milliseconds indexed by retry count: count 0 waits 0, 1 waits 1 s, 2 waits 3 s and
     * 3 waits 9 s. A count of 4 or more ends the retries in scheduleRetry.
     */
    public static List<Long> intervals = new ArrayList<>(4);

    static {
        Collections.addAll(intervals, 0l, 1000l, 3000l, 9000l);
    }

    /**
     * Delayed task runs happen on this main-looper handler, as do executor replacement and
     * shutdown when they go through the OnMain methods. That keeps the isShutdown check and submit
     * in each task's run from interleaving with those changes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static class Holder {
        public static final TagUploader INSTANCE = new TagUploader();
    }

    public static TagUploader getInstance() {
        return Holder.INSTANCE;
    }

    public static void shutdown() {
        TagUploader.getInstance().shutdownOnMain();
    }

    /**
     * 同步执行一次上传，返回是否成功
     */
    public static boolean uploadSync(Context context, int retryCount, List<TagRecord> tags) {

        // Success means result code 0 once executeRequest returns; the tasks in this class call
        // this method only on the executor thread.
        RequestDispatcher dispatcher = RequestDispatcher.create();

        TagListRequest request = TagListRequest.create(context, retryCount, tags);
        dispatcher.executeRequest(request, null);
        return request.getResultCode() == 0;
    }

    /**
     * 向 cache list 加入标签任务，上传失败后也会自动加这里
     * @param context 上下文
     * @param tag 标签
     */
    public static void enqueue(Context context, TagRecord tag) {
        TagUploader.getInstance().enqueueOne(context.getApplicationContext(), tag);
    }

    public static void submit(Context context, TagRecord tag) {
        TagUploader.getInstance().submitOne(context.getApplicationContext(), tag);
    }

    public static void resetExecutor(Context context) {
        TagUploader.getInstance().renewExecutorOnMain();
    }

    /**
     * A null tag adds nothing but still posts a RetryTask with no delay, which uploads whatever is
     * already pending.
     */
    public static void triggerFlush(Context context) {
        enqueue(context, null);
    }

    public final void postUpload(Context context, int sdkStatus, List<TagRecord> tags) {
        handler.postDelayed(new UploadTask(context, sdkStatus, tags), intervals.get(sdkStatus));
    }

    /**
     * 上传失败后重新安排上传
     */
    public final void scheduleRetry(Context context, int sdkStatus, List<TagRecord> tags) {
        // Counts past the last interval stop here, before the tags are re-added. A batch that
        // fails at count 3 becomes count 4 and is dropped.
        if (sdkStatus >= intervals.size()) {
            return;
        }

        boolean sendTask = true;
        if (tags != null && tags.size() > 0) {

            if (sdkStatus == 0) {
                // Suppose tags are already waiting and the last upload was 10 s ago: this call
                // only appends, and the tags wait for the next RetryTask. The same call 30 s after
                // the last upload also posts a task with no delay.
                boolean empty = appendTags(tags);
                long now = SystemClock.elapsedRealtime();
                if (!empty && now - lastUploadTime < 25 * 1000) {
                    sendTask = false;
                }
            } else {
                // Retries re-add their failed batch to pending without the 25 s check, then post
                // the next RetryTask at that count's delay.
                appendTags(tags);
            }
        }
        if (!sendTask) {
            return;
        }
        long interval = intervals.get(sdkStatus);
        handler.postDelayed(new RetryTask(context, sdkStatus), interval);
    }

    public final void enqueueOne(Context context, TagRecord tag) {
        List<TagRecord> tags = null;
        if (tag != null) {
            tags = new ArrayList<>(1);
            tags.add(tag);
        }

        scheduleRetry(context, 0, tags);
    }

    public final void submitOne(Context context, TagRecord tag) {
        List<TagRecord> tags = null;
        if (tag != null) {
            tags = new ArrayList<>(1);
            tags.add(tag);
        }

        // Submitted tags bypass pendingTags; the UploadTask carries only this list.
        postUpload(context, 0, tags);
    }

    /**
     * 因为线程池ExecutorService 关闭再开没法恢复
     */
    public final void renewExecutor() {
        // A shut-down executor cannot restart, so a new one is made once the old one is shut
        // down; a task still running on the old one finishes there.
        if (executor.isShutdown()) {
            executor = ExecutorFactory.newSingleThreadExecutor();
        }
    }

    public final void renewExecutorOnMain() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    renewExecutor();
                }
            });
        } else {
            renewExecutor();
        }
    }

    /**
     * Swaps in a new list under lock, so tags appended during an upload land in the new list and
     * are neither lost nor sent twice.
     */
    public final List<TagRecord> drainPending() {
        List<TagRecord> current;
        synchronized (lock) {
            current = pendingTags;
            pendingTags = new ArrayList<>();
        }
        return current;
    }

    /**
     * Returns whether pending was empty before this append; scheduleRetry uses that to decide
     * whether a new task is needed.
     */
    public final boolean appendTags(List<TagRecord> tags) {
        synchronized (lock) {
            boolean empty = pendingTags.size() == 0;
            pendingTags.addAll(tags);
            return empty;
        }
    }

    public final void drainAndShutdown() {
        drainPending();
        // Pending tags are thrown away, not uploaded. Once shut down, tasks are skipped until
        // renewExecutor runs.
        executor.shutdownNow();
    }

    /**
     * 清空缓存并关闭线程池
     */
    public final void shutdownOnMain() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    drainAndShutdown();
                }
            });
        } else {
            drainAndShutdown();
        }
    }

    /**
     * 上传缓存中的标签
     */
    public class RetryTask implements Runnable {
        public Context context;
        public int retryCount;

        public RetryTask(Context context, int retryCount) {
            this.context = context;
            this.retryCount = retryCount;
        }

        /**
         * shutdownNow interrupts a running executor thread, and this check then stops the task
         * before it uploads or reschedules.
         */
        public final boolean isCancelled() {
            boolean isCanelled = false;
            if (Thread.currentThread().isInterrupted()) {
                isCanelled = true;
            }
            return isCanelled;
        }

        @Override
        public void run() {
            // Runs on the main thread after the delay; a shut-down executor means the task is
            // dropped rather than queued.
            if (executor.isShutdown()) {
                return;
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    retry();
                }
            });
        }

        public final void retry() {
            if (isCancelled()) {
                return;
            }

            // Takes every pending tag, including ones from other enqueue calls, so one RetryTask
            // may upload tags from many enqueues.
            List<TagRecord> tags = drainPending();
            if (tags.size() <= 0) {
                return;
            }

            //仍是未登录，则存储未上传列表，登录后重试
            if (ProtocolContext.getInstance().getSession() == null) {
                // Without a session the tags go back to pending and no task is scheduled; a later
                // enqueue or triggerFlush has to start the next attempt.
                appendTags(tags);
                return;
            }

            lastUploadTime = SystemClock.elapsedRealtime();

            boolean result = uploadSync(context, retryCount, tags);
            if (result) {
                return;
            }

            if (isCancelled()) {
                return;
            }

            // For example, a failure at count 0 becomes count 1, so scheduleRetry re-adds these
            // tags and retries after 1 s.
            retryCount++;

            scheduleRetry(context, retryCount, tags);
        }
    }

    /**
     * 上传任务
     */
    public class UploadTask implements Runnable {
        public final Context context;
        public final List<TagRecord> tags;
        public int retryCount;

        public UploadTask(Context context, int retryCount, List<TagRecord> tags) {
            this.context = context;
            this.retryCount = retryCount;
            this.tags = tags;
        }

        public final boolean isCancelled() {
            if (Thread.currentThread().isInterrupted()) {
                return true;
            }

            return false;
        }

        @Override
        public void run() {
            if (executor.isShutdown()) {
                return;
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    upload();
                }
            });
        }

        public final void upload() {
            if (isCancelled()) {
                return;
            }

            if (tags.size() <= 0) {
                return;
            }

            //未登录时先登录再上传
            if (ProtocolContext.getInstance().getSession() == null) {
                // Without a session the request is wrapped for LoginTask. If its callback reports
                // a non-zero type, the tags move to pendingTags, where only a RetryTask will pick
                // them up.
                TagListRequest request = TagListRequest.create(context, retryCount, tags);
                CallbackRequestTask task = new CallbackRequestTask<>(context, request, new ICallback<Void>() {
                    @Override
                    public void onCallback(int type, String desc, Void responseData) {
                        if (type != 0) {
                            // 上传失败，将当前未上传的放入缓存区
                            appendTags(tags);
                        }
                    }
                });
                LoginTask loginTask = new LoginTask(context, task);
                loginTask.start();
                return;
            }

            lastUploadTime = SystemClock.elapsedRealtime();

            boolean result = uploadSync(context, retryCount, tags);
            if (result) {
                return;
            }

            if (isCancelled()) {
                return;
            }

            // UploadTask retries keep their own list and skip pendingTags; the next attempt waits
            // the interval for the new count.
            retryCount++;

            postUpload(context, retryCount, tags);
        }
    }
}
