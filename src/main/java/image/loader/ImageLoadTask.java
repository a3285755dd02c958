/*
 * Runs on a worker thread to serve a request from the disk cache: it decodes the cached file at
 * the target size, rotates it by its EXIF orientation, optionally post-processes it into the
 * memory cache, and posts a display task to the handler. When no usable bitmap comes from disk, it
 * submits a DownloadImageTask for the same request to the executor instead. It uses the same pause
 * wait, request lock and stale-view checks as that task, so a view reused for another image
 * cancels the load both before and after the disk read.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoadTask implements Runnable{
    public final ImageLoaderConfiguration configuration;
    public final ImageDownloader downloader;
    public final ImageLoadRequest request;
    public final ExecutorService taskExecutor;

    public final String uri;
    public final String memoryCacheKey;
    public final ImageView imageView;
    public final ImageSize imageSize;
    public final DisplayOptions options;
    public final DisplayListener listener;


    public final Handler handler;

    public ImageLoadTask(ImageLoaderConfiguration configuration, ImageLoadRequest loadRequest, Handler handler
            ,ExecutorService taskExecutor){

        this.configuration = configuration;
        this.request = loadRequest;
        this.handler = handler;
        this.taskExecutor = taskExecutor;

        this.downloader = configuration.downloader;
        this.uri = loadRequest.uri;
        this.memoryCacheKey = loadRequest.memoryCacheKey;
        this.imageView = loadRequest.imageView;
        this.imageSize = loadRequest.imageSize;
        this.options = loadRequest.options;
        this.listener = loadRequest.listener;
    }

    /**
     * Thread.interrupted clears the interrupt flag as it reads it.
     */
    public final boolean isTaskInterrupted() {
        return Thread.interrupted();
    }


    /**
     * A key mismatch for the view means it was reused, and each such call posts one cancel
     * callback to the handler thread.
     */
    public final boolean isRequestStale() {
        String currentMemoryCacheKey = ImageLoader.getInstance().getLoadingUri(imageView);
        boolean imageViewWasReused = !memoryCacheKey.equals(currentMemoryCacheKey);
        if (imageViewWasReused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadingCancelled();
                    Log.i("imgdev","checkTaskIsNotActual onLoadingCancelled"+uri);
                }
            });
        }
        return imageViewWasReused;
    }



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
     * A null file gives null. After decoding, the EXIF orientation of the same file decides the
     * rotation, and an unreadable EXIF block leaves the bitmap as decoded.
     */
    public final Bitmap decodeFile(File file) throws IOException {
        Bitmap bitmap= null;
        if (file != null) {
            String filePath = ImageDownloader.ImageScheme.FILE.wrap(file.getAbsolutePath());
            BitmapDecoder decoder = new BitmapDecoder(filePath, downloader,options);

            ViewScaleType viewScaleType = ViewScaleType.fromImageView(imageView);
            bitmap = decoder.decode(imageSize,options.getDecodeOptions(),viewScaleType);

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // -1 marks no rotation, so normal, flipped or unknown orientations stay as
                // decoded; for example ORIENTATION_ROTATE_90 turns a 400x300 decode into 300x400.
                int rotationDegree = -1;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationDegree = 270;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationDegree = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationDegree = 90;
                }

                if (rotationDegree != -1) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationDegree);
                    Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The rotated copy replaces the decode, and the unrotated bitmap is recycled
                    // to free its pixels.
                    bitmap.recycle();
                    bitmap = bitmapTemp;
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null with no callback when the URI is not cached, its file is gone or decoding gives
     * null, since run then hands the request to a download. An IOException posts a failure and
     * deletes the file so it is not read again; other errors post a failure but keep the file.
     */
    public final Bitmap tryLoadBitmap(){
        File imageFile = configuration.diskCache.get(uri);
        if (imageFile != null) {
            try {
                if (imageFile.exists()) {
                    Bitmap bitmap = decodeFile(imageFile);
                    if(bitmap != null) {
                        return bitmap;
                    }
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                notifyLoadingFailed();
                if (imageFile.exists()) imageFile.delete();
                return null;
            }catch (OutOfMemoryError error) {
                error.printStackTrace();
            }catch (Throwable e) {
                e.printStackTrace();
            }
            notifyLoadingFailed();
        }

        return null;
    }


    @Override
    public void run() {
        // While paused, the task blocks on the shared flag until it is notified on that flag.
        final AtomicBoolean pause = ImageLoader.getInstance().getPauseFlag();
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

        if (isRequestStale()) return;

        final ReentrantLock loadFromDiskLock = request.loadLock;
        // DownloadImageTask takes this same request's lock, so a disk read and a download of the
        // same request never overlap.
        loadFromDiskLock.lock();
        Bitmap bmp = null;
        try {
            // Rechecked after taking the lock, because the view may have changed while this task
            // waited.
            if (isRequestStale()) return;

            bmp = tryLoadBitmap();

            // Checked after the disk read so that nothing is cached for a view that has moved on.
            if (isRequestStale() || isTaskInterrupted()) return;
            if (options.isCacheInMemory() && bmp != null) {
                bmp = options.getDisplayer().postProcess(bmp);
                configuration.memoryCache.put(memoryCacheKey, bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadFromDiskLock.unlock();
        }

        // With a bitmap, the display runs on the handler's thread; with none, the same request is
        // queued as a DownloadImageTask, which downloads it to disk and decodes it again.
        if (!isRequestStale() && !isTaskInterrupted()) {
            if(bmp != null) {
                DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp, request);
                handler.post(displayBitmapTask);
            }else{
                DownloadImageTask task = new DownloadImageTask(configuration,request,handler);
                taskExecutor.submit(task);
            }
        }
    }
}
