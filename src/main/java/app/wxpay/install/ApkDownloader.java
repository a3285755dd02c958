/*
 * Downloads a plugin APK into a fixed path under the app's external files directory and starts its
 * install. download builds the path with getApkPath and runs an ApkDownloadTask on a background
 * thread; doInBackground fetches the URL into the file, and onPostExecute reports to the
 * VerifyCallback on the main thread and then calls ApkFileHelper.installApk. The outer instance's
 * timeouts and proxy are shared with its tasks, and configureProxy may write the proxy field
 * before each request.
 */
package app.wxpay.install;

import app.verify.VerifyCallback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class ApkDownloader {



    public Context context;
    /**
     * Both timeouts are in milliseconds (30 s each) and reach the task through getConnectTimeout
     * and getReadTimeout.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    /**
     * Stays null unless configureProxy finds a mobile network with a default proxy host; once set,
     * it is kept for later downloads by this instance.
     */
    public Proxy proxy = null;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * Creates each missing folder one level at a time, since File.mkdir does not create parents.
     * The file name is fixed, so every download and every asset copy writes to the same
     * wxpay/bdpwxpayplugin.apk path.
     */
    public String getApkPath() {

        File targetDir = new File(ApkFileHelper.getExternalFilesPath(context) + File.separator + "com.baidu.gamesdk");
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        File targetSubDir = new File(targetDir.getAbsolutePath() + File.separator + "wxpay");
        if (!targetSubDir.exists()) {
            targetSubDir.mkdir();
        }
        return targetSubDir.getAbsolutePath() + File.separator + "bdpwxpayplugin.apk";
    }


    public void download(String url, VerifyCallback callback) {
        String filePath = getApkPath();
        ApkDownloadTask apkDownloadTask = new ApkDownloadTask(context, url, filePath, callback);

        // From HONEYCOMB on, execute() runs tasks one at a time on a shared serial executor, so
        // the thread pool is requested explicitly to keep this download from waiting behind other
        // tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            apkDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            apkDownloadTask.execute();

        }
    }

    public class ApkDownloadTask extends AsyncTask<Void, Void, DownloadResult> {
        public Context context;
        public String url;
        public String filePath;
        public VerifyCallback callback;

        public ApkDownloadTask(Context context, String url, String filePath, VerifyCallback callback) {
            this.context = context;
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public DownloadResult doInBackground(Void... unused) {
            // With no callback the task does nothing and returns null; onPostExecute checks the
            // callback first, so the null result is never read.
            if (this.callback == null)
                return null;

            DownloadResult result = new DownloadResult();
            result.success = false;
            configureProxy();

            try {
                URL downloadUrl = new URL(url);

                HttpURLConnection conn = null;
                if (ApkDownloader.this.proxy != null) {
                    conn = (HttpURLConnection) downloadUrl.openConnection(ApkDownloader.this.proxy);
                } else {
                    conn = (HttpURLConnection)downloadUrl.openConnection();
                }
                
                conn.setConnectTimeout(getConnectTimeout(ApkDownloader.this));
                conn.setReadTimeout(getReadTimeout(ApkDownloader.this));
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                InputStream is = conn.getInputStream();

        		// Automatic redirect following does not cross protocols, such as http to https, so
        		// a 301 or 302 still present here is followed once by hand using the Location
        		// header.
        		if(conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
                    String l_url = conn.getHeaderField("Location");
                    if (l_url != null) {
                        conn = (HttpURLConnection) new URL(l_url).openConnection();
                        conn.connect();
                        is = conn.getInputStream();
                    }
        		}
                
                // Any earlier file at the path is removed so the new download fully replaces it.
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
//创建新文件
                file.createNewFile();

//                创建文件覆盖保存流
                FileOutputStream os = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                // 读取到的数据长度 
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                os.close();
                is.close();
                // Set only after both streams close; an IOException anywhere above leaves it false
                // and stores the exception message.
                result.success = true;
            } catch (IOException ie) {
                ie.printStackTrace();
                result.errorMessage = ie.getMessage();
            }


            return result;
        }

        public final void configureProxy() {
            ConnectivityManager cm = (ConnectivityManager)ApkDownloader.this.context.getSystemService("connectivity");
            NetworkInfo network = cm.getActiveNetworkInfo();
            if ((network != null) && (network.isAvailable()) && 
                    (network.getType() == 0)) {
              String proxyHost = android.net.Proxy.getDefaultHost();
              int proxyPort = android.net.Proxy.getDefaultPort();
              
              if (proxyHost!= null) {
                InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
                ApkDownloader.this.proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
              }
            }
        }

        @Override
        public void onPostExecute(DownloadResult result) {
        	super.onPostExecute(result);
        	if (this.callback == null)
        		return;
        	
        	// Reports 0 on success and 1 on failure, with errorMessage null on success;
        	// installation starts only after a successful download has been reported.
        	this.callback.onResult(result.success ? 0 : 1, result.errorMessage);
        	
        	if (result.success)
        		ApkFileHelper.installApk(context, this.filePath);
        }

    }


    public static class DownloadResult {
        public boolean success;
        public String errorMessage;
    }

    public static int getConnectTimeout(ApkDownloader apkDownloader) {
        return apkDownloader.connectTimeout;
    }

    public static int getReadTimeout(ApkDownloader apkDownloader) {
        return apkDownloader.readTimeout;
    }

}
