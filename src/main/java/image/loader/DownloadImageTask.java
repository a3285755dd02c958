/*
 * Runs on a worker thread to fetch an image from its URI into the disk cache, decode the saved
 * file at the request's target size, optionally post-process it into the memory cache, and post a
 * display task to the handler. run waits while the loader's shared pause flag is set, then holds
 * the request's load lock around the download and decode. Before and after the slow steps it
 * checks whether the image view now wants another key; if so, it posts a cancel callback and
 * stops. Failure callbacks are also posted to the handler rather than called on the worker thread.
 */
package image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadImageTask implements Runnable {
    public final ImageLoaderConfiguration configuration;
    public final ImageDownloader downloader;
    public final ImageLoadRequest request;

    public final String uri;
    public final String memoryCacheKey;
    public final ImageView imageView;
    public final ImageSize imageSize;
    public final DisplayOptions options;
    public final DisplayListener listener;

    public final Handler handler;

    public DownloadImageTask(ImageLoaderConfiguration configuration, ImageLoadRequest loadRequest, Handler handler){
        this.configuration = configuration;
        this.request = loadRequest;
        this.handler = handler;

        this.downloader = configuration.downloader;
        this.uri = loadRequest.uri;
        this.memoryCacheKey = loadRequest.memoryCacheKey;
        this.imageView = loadRequest.imageView;
        this.imageSize = loadRequest.imageSize;
        this.options = loadRequest.options;
        this.listener = loadRequest.listener;
    }

    /**
     * The cached file is decoded through BitmapDecoder with imageSize, the request's decode
     * options and the scale type read from imageView.
     */
    public final Bitmap decodeFromCache(String path) throws IOException {
        BitmapDecoder decoder = new BitmapDecoder(path, downloader,options);
        ViewScaleType viewScaleType = ViewScaleType.fromImageView(imageView);
        return decoder.decode(imageSize,options.getDecodeOptions(),viewScaleType);
    }

    /**
     * Thread.interrupted clears the flag while reading it, so a second call right after a true
     * result returns false.
     */
    public final boolean isTaskInterrupted() {
        return Thread.interrupted();
    }

    /**
     * getLoadingUri gives the key the loader now holds for this view; a mismatch means the view
     * was reused for another image. In that case a cancel callback is posted, and each mismatching
     * call posts one more.
     */
    public final boolean isRequestStale() {
        String currentMemoryCacheKey = ImageLoader.getInstance().getLoadingUri(imageView);
        boolean imageViewWasReused = !memoryCacheKey.equals(currentMemoryCacheKey);
        if (imageViewWasReused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadingCancelled();
                }
            });
        }
        return imageViewWasReused;
    }

    public final void downloadImage(String imageUri) {
        // Reads the URI through the downloader (http, https or file) into the disk cache
        InputStream stream = null;
        try {
            stream = downloader.getStream(imageUri);
            // A failed read or save is only printed, and the caller learns of it when the disk
            // cache then has no file for the URI.
            configuration.diskCache.save(imageUri, stream,null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(stream);
        }
    }

    /**
     * The callback is skipped if the thread was interrupted, and this check also clears the
     * interrupt flag.
     */
    public final void notifyLoadingFailed() {
        if (!Thread.interrupted()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadingFailed();
                }
            });
        }
    }

    /**
     * Downloads first even when the URI is already on disk, then decodes the cached file. Every
     * Throwable, OutOfMemoryError included, ends in null after a posted failure, so callers need
     * only a null check.
     */
    public final Bitmap tryLoadBitmap(){
        Bitmap  bitmap = null;

        try {
            //下载图片
            downloadImage(uri);
            //获取缓存的图片地址
            File imageFile = configuration.diskCache.get(uri);
            if (imageFile != null) {
                // The decoder reads through the downloader, so the plain file path is wrapped in
                // the file scheme.
                String path = ImageDownloader.ImageScheme.FILE.wrap(imageFile.getAbsolutePath());
                bitmap = decodeFromCache(path);
            }
            if(bitmap == null) {
                notifyLoadingFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
            notifyLoadingFailed();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
            notifyLoadingFailed();
        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
            notifyLoadingFailed();
        }
        return bitmap;
    }

    @Override
    public void run() {
        //检查是否处于暂停状态
        final AtomicBoolean pause = ImageLoader.getInstance().getPauseFlag();
        // The flag is tested only once, so after a notify the task goes on without rechecking it;
        // an interrupt during the wait ends the task.
        if (pause.get()) {
            synchronized (pause) {
                try {
                    pause.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        //检查缓存的key和当前imageview的tag是否一致
        if (isRequestStale()) return;
        //为同一个uri保证线程同步，避免多线程下对同一张图片下载或者加载
        final ReentrantLock loadFromNetLock = request.loadLock;
        // The request's lock is released in finally on every path, including the early returns
        // below.
        loadFromNetLock.lock();

        Bitmap bmp = null;

        try {
            // Rechecked after taking the lock, because the view may have been reused while this
            // task waited.
            if (isRequestStale()) return;

            bmp = tryLoadBitmap();

           if(bmp != null) {
               // Checked after the slow download, so that a bitmap for a reused view is neither
               // post-processed nor cached.
               if (isRequestStale() || isTaskInterrupted()) return;
               if (options.isCacheInMemory()) {
                   bmp = options.getDisplayer().postProcess(bmp);
                   // The post-processed bitmap, not the raw decode, is the one stored; without the
                   // option nothing goes into memory.
                   configuration.memoryCache.put(memoryCacheKey,bmp);
               }
           } else {
               notifyLoadingFailed();
               return;
           }
        } catch (Exception e) {
            // Other exceptions are only printed, and control still reaches the display step with
            // whatever bmp holds.
            e.printStackTrace();
        } finally {
            loadFromNetLock.unlock();
        }
        //开启UI线程显示结果
        if(!isRequestStale() && !isTaskInterrupted()){
            DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp,request);
            handler.post(displayBitmapTask);
        }

    }
}
