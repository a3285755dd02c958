/*
 * Singleton that gathers device information for the game: a persistent device identifier, battery
 * level, Wi-Fi connection state, clipboard text, the app name, and a few file helpers.
 * getDeviceUID takes the identifier from an in-memory cache, then from a shared file on external
 * storage, then from an app-private file. Failing those, it builds one from the Wi-Fi MAC and the
 * phone device ID, with a random fallback, and writes it back. DoInit stores the activity and
 * registers a lifecycle listener. On resume and on a new intent, the listener forwards the launch
 * intent's roomid query parameter to JS. When the request coded THIRDSDK_PERMISSION_CODE is
 * granted, it computes the identifier again.
 */
package cn.zalleLia.classes.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.zalleLia.classes.JBYPermissionHelper;
import cn.zalleLia.classes.JBYPluginListener;
import cn.zalleLia.classes.JBYPluginWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DeviceInfoUtil {
    private static Activity gameActivity = null;
    private static DeviceInfoUtil mInstance = null;
    /**
     * Permissions that must pass JBYPermissionHelper's check before the phone device ID is read on
     * Android M and later; the array starts empty.
     */
    private static String[] thirdSDKPermissions = new String[0];
    /**
     * Request code that the listener's onRequestPermissionsResult matches before handling grant
     * results.
     */
    private static final int THIRDSDK_PERMISSION_CODE = 10071;
    /**
     * Package-style name assembled by removing the '!' marker. It is the prefix of the identifier
     * file on external storage, so any app using the same prefix reads and writes the same file.
     */
    private static final String GLOBAL_PACKAGE_NAME = ("com" + "!" +".by.fishgame").replace("!","");
    /**
     * Reassigned from the activity on every getDeviceUID call and used to build the app-private
     * file path.
     */
    private String LOCAL_PACKAGE_NAME = "";
    public static DeviceInfoUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceInfoUtil();
        }
        return mInstance;
    }


    public void DoInit(Activity appActivity) {
        addActivityListener();
        gameActivity = appActivity;
    }

    /**
     * Returns the TelephonyManager device ID. The result stays "" when READ_PHONE_STATE is missing
     * and a SecurityException is thrown, and it can be null when the system has no ID;
     * getDeviceUID handles both cases.
     */
    public String getDeviceIdByPhone(Activity context){
        String deviceId = "";
        try {
            // 获取IMEI码
            // <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }catch(SecurityException e){
            //缺少权限
        }
        return deviceId;
    }

    /**
     * In-memory cache; once non-empty, getDeviceUID returns it without touching any file.
     */
    private String static_uuid = "";
    /**
     * Set from the permission check in getDeviceUID; it decides whether a newly built identifier
     * is also written to external storage.
     */
    private boolean bCanReadSDCard = false;
    public String getDeviceUID(Activity appActivity) {
        // Refreshed before the cache check, so the private path always names the calling app's
        // package.
        LOCAL_PACKAGE_NAME = appActivity.getApplicationContext().getPackageName();
        if (static_uuid.length()>0){
            return static_uuid;
        }
        //优先读取SDCARD


        final String where2 = GLOBAL_PACKAGE_NAME + "_uuid.txt";
        // The shared external file is tried first; txtContent returns "" when storage permission
        // is missing or the file does not exist.
        String strUuid2 = txtContent(where2,true);
        if (strUuid2.length()>0){
            static_uuid = strUuid2;
            return strUuid2;
        }

        // App-private fallback stored at /data/data/<package>/uuid.txt.
        final String where = "/data/data/" + LOCAL_PACKAGE_NAME + "/uuid.txt";
        String strUuid = txtContent(where,false);
        if (strUuid.length()>0){
            static_uuid = strUuid;
            return strUuid;
        }


        WifiManager wifi = (WifiManager) appActivity.getApplicationContext().getSystemService(appActivity.getApplicationContext().WIFI_SERVICE);
        // The MAC may be null; it is normalized to "" below.
        String m_szWLANMAC = wifi.getConnectionInfo().getMacAddress();

        String m_szImei = null;
        // From Android M, the phone ID is read only when thirdSDKPermissions pass the check, and
        // that same result decides the external write later. Below M, the ID is always read and
        // bCanReadSDCard keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (JBYPermissionHelper.getInstance().checkPermission(thirdSDKPermissions) == true){
                //拥有了此权限
                bCanReadSDCard = true;
                m_szImei = getDeviceIdByPhone(appActivity);
            } else {
                bCanReadSDCard = false;
            }
        } else {
            m_szImei = getDeviceIdByPhone(appActivity);
        }


        if (m_szWLANMAC == null)
            m_szWLANMAC = "";
        if (m_szImei == null)
            m_szImei = "";

        // An empty ID, or one ending in ten zeros, is replaced. The int and the long are added
        // numerically before the string conversion, so nextInt 5 with millis 1000 gives "1005",
        // not "51000".
        if (m_szImei.isEmpty() || m_szImei.endsWith("0000000000")) {
            final Random random = new Random();
            m_szImei = random.nextInt() + System.currentTimeMillis() + "";
            if (m_szImei.length() > 32) {
                m_szImei = m_szImei.substring(0, 32);
            }
        }

        // The identifier is the MAC followed by the phone or random part; the blank check covers
        // both parts being empty or whitespace.
        String m_szLongID = m_szWLANMAC +m_szImei;
        if (m_szLongID.trim().equals("")) {
            final Random random2 = new Random();
            m_szLongID = random2.nextInt() + System.currentTimeMillis() + "";
            if (m_szLongID.length() > 32) {
                m_szLongID = m_szLongID.substring(0, 32);
            }
        }
        // The result is cached and always written to the private file; it goes to the shared
        // external file only when the permission check above passed.
        static_uuid = m_szLongID;
        writeTxtContent(where,m_szLongID,false);
        if (bCanReadSDCard == true){
            writeTxtContent(where2,static_uuid,true);
        }
        return static_uuid;
    }

    public String txtContent(String url, boolean isSDCard) {
        String body = "";

        // External reads require WRITE_EXTERNAL_STORAGE according to JBYPermissionHelper; without
        // it the method returns "" without touching the file.
        if (isSDCard == true){
            String[] requestStorage = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            boolean bUIPermission = JBYPermissionHelper.getInstance().checkPermission(requestStorage);
            if (bUIPermission == false){
                return body;
            }
        }

        try {
            File file = null;
            if (isSDCard){
                File fpath = Environment.getExternalStorageDirectory() ;//获取跟目录;
                file = new File(fpath,url);
            }else{
                file = new File(url);
            }
            if(file == null || !file.exists()){

            }else{
                BufferedReader reader = new BufferedReader(new FileReader(file));//创建读取文件流
                String data = "";
                // 根据读取
                while ((data = reader.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding "ab" and "cd" on two
                    // lines yields "abcd". A missing file or an IOException leaves "".
                    body = body + data;
                }
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
    /**
     * write txt contents
     *
     * @param where
     * @param conent
     */
    public boolean writeTxtContent(String where, String conent, boolean isSDCard) {
        boolean bResult = false;
        File file = null;
        try {
            if (isSDCard){
                File fpath = Environment.getExternalStorageDirectory() ;//获取跟目录;
                file = new File(fpath,where);
            }else{
                file = new File(where);
            }
            // FileWriter truncates any existing file, so the content replaces the old identifier.
            // Parent directories are not created; an IOException makes the method return false.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));//创建写入文件流
            bw.write(conent);
            bw.close();
            bResult = true;
        } catch (IOException e) {
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }
    public String batteryLevel(Activity act) {
        // With no activity, the neutral value "50" is returned.
        if (act == null)
            return "" + 50;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) act.getSystemService(act.BATTERY_SERVICE);
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // From Lollipop on, the capacity property is already a percentage from 0 to 100.
            int BatteryP = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            return String.valueOf(BatteryP);
        }
        // Registering a null receiver returns the sticky battery broadcast without subscribing to
        // it.
        Intent batteryIntent = act.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawlevel = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        if (rawlevel == -1 || scale == -1) {
            return "50";
        }
        // Level is scaled to a percentage: level 45 with scale 50 gives 90. Missing extras fall
        // back to "50".
        return "" + (int) ((float) rawlevel / scale * 100);
    }


    /**
     * Returns the text "true" only when some network whose type name is "WIFI" is currently
     * connected, and "false" otherwise, including when no ConnectivityManager is available.
     */
    public static String isWifiEnabled(Activity act) {
        ConnectivityManager mgrConn = (ConnectivityManager) act.getSystemService(act.CONNECTIVITY_SERVICE);
        if (mgrConn != null) {
            NetworkInfo[] networkInfo = mgrConn.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getTypeName().equals("WIFI") && networkInfo[i].isConnected()) {
                        return "true";
                    }
                }
            }
        }
        return "false";
    }

    public void setClipboard(Activity act, String strJPClip) {
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip labelled "NickName".
        ClipData cd = ClipData.newPlainText("NickName", strJPClip);
        cm.setPrimaryClip(cd);
    }

    /**
     * Returns an empty string if the clipboard is empty, since getPrimaryClip then returns null.
     */
    public String getPrimaryClips(Activity act) {
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();
        if (cd == null || cd.getItemCount() == 0) {
            return "";
        }
        ClipData.Item item = cd.getItemAt(0);
        // coerceToText also turns a URI or intent item into text, so non-text clips still yield a
        // string.
        String strJPClip = item.coerceToText(act.getApplicationContext()).toString();
        return strJPClip;
    }
    /**
     * 获取应用程序名称
     */
    public synchronized String getAppName(Context context) {
        try {
            // labelRes is 0 when the label is a literal string rather than a resource; getString
            // then throws, and the catch makes the method return null.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件的最后修改时间
     * @param file
     * @return
     */
    private String getFileCreatorTime(File file) {
        String time = "";
        if (file.exists()) {
            // The modification time is formatted in the device's default time zone; a missing file
            // gives "".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = format.format(new Date(file.lastModified()));
            System.out.println("getFileCreatorTime==" + time);
        }
        return time;
    }

    /**
     * 比较时间大小
     *
     * @param beginTime
     * @param endTime
     * @return
     */
    private boolean getTimeDifference(String beginTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean islarge = false;
        try {
            Date dt1 = simpleDateFormat.parse(beginTime);
            Date dt2 = simpleDateFormat.parse(endTime);
            // True only when beginTime is strictly earlier than endTime; equal times or an
            // unparsable string give false.
            islarge = dt1.before(dt2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return islarge;

    }
    /**
     * 重命名
     *
     * @param file
     * @return
     */
    public boolean rename(final File file, final String newName) {
        // 文件为空返回false
        if (file == null) return false;
        // 文件不存在返回false
        if (!file.exists()) return false;
        // 新的文件名与原文件名相同返回true
        if (newName.equals(file.getName())) return true;
        // The target sits in the same directory as the source. The rename is attempted only when
        // no file with the new name exists, and renameTo's result is returned.
        File newFile = new File(file.getParent() + File.separator + newName);
        // 如果重命名的文件已存在返回false
        return !newFile.exists()
                && file.renameTo(newFile);
    }
    /**
     * 判断SDCard上的文件夹是否存在
     *
     * @param fileName
     * @return
     */
    public boolean bsdcardFileExist(File fpath,String fileName) {
        File file = new File(fpath,fileName);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Reads only the shared external identifier, with no fallback or generation; it returns ""
     * when storage permission or the file is missing.
     */
    public String getFishGameUUid(){
        final String where = GLOBAL_PACKAGE_NAME + "_uuid.txt";
        String strUuid = txtContent(where,true);
        if (strUuid.length()>0){
            return strUuid;
        }
        return "";
    }
    public void launchapp(Intent intent) {
        // 获取intent的scheme和data数据
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (data != null) {
            // A data URI carrying roomid=42 sends "42" to JS; when the parameter is absent, null
            // is sent.
            String roomID = data.getQueryParameter("roomid");
            JavaToJsUtils.javaToJs("shareRoomID", roomID);
        }
    }
    public void getOpenUrl(Activity act, final String url) {
        Uri uri = Uri.parse(url);
        // Opens the URL in whatever activity handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    private JBYPluginListener deviceInfoListener = new JBYPluginListener() {
        @Override
        public void onResume() {
            try {
                if (gameActivity != null){
                    // Reads the activity's current intent on every resume, so an intent with a
                    // room ID forwards it again each time the game resumes; exceptions are
                    // ignored.
                    getInstance().launchapp(gameActivity.getIntent());
                }
            } catch (Exception E) {
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onNewIntent(Intent intent) {
            try {
                if (gameActivity != null){
                    // setIntent makes later getIntent calls, such as the one in onResume, see this
                    // intent instead of the original launch intent.
                    gameActivity.setIntent(intent);
                    getInstance().launchapp(intent);
                }
            } catch (Exception E) {
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onStart() {

        }
        @Override  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returns true for every activity result.
            return true;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only results for this class's own request code are handled, and only on Android M
            // and later, where runtime permissions apply.
            if (requestCode == THIRDSDK_PERMISSION_CODE){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A grant of the first permission is enough to compute the identifier again,
                    // which can now include the phone ID.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        DeviceInfoUtil.getInstance().getDeviceUID(gameActivity);
                    } else {
                        //用户拒绝授予了权限，有两种情况，一种是用户拒绝了权限申请，第二种是用户拒绝了权限申请，并且禁止在弹权限请求。
                        boolean isPremissionForbidden = JBYPermissionHelper.getInstance().checkContains(grantResults, -1);// grantResults 返回结果
                        List<String> permanentlyDeniedPermissions = new ArrayList<String>();
                        for (int i = 0; i < thirdSDKPermissions.length; i++) {
                            String per = thirdSDKPermissions[i];
                            // The loop indexes grantResults by position in thirdSDKPermissions, so
                            // the two arrays must line up.
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//没有允许权限
                                permanentlyDeniedPermissions.add(per);
                            }
                        }
                        boolean isShowTip = JBYPermissionHelper.getInstance().somePermissionPermanentlyDenied(gameActivity, permanentlyDeniedPermissions);
                        // On a denial, the request is shown again when isShowTip is true;
                        // otherwise the user is pointed to the app settings.
                        if(isPremissionForbidden ) {
                            if(isShowTip) {
                                //捕获到拒绝，但是没有禁止弹窗（或者初次申请），再次显示申请框
                                JBYPermissionHelper.getInstance().requestPermission(gameActivity, thirdSDKPermissions, THIRDSDK_PERMISSION_CODE);
                            } else {
                                JBYPermissionHelper.getInstance().showDialogTipUserGoToAppSettting();
                            }
                        }
                    }
                }
            }
        }
    };
    private void addActivityListener() {
        JBYPluginWrapper.addListener(deviceInfoListener);
    }
}
