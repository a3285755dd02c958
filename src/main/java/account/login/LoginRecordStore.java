/*
 * Refreshes stored login records for one credential in two copies: a private app file and a file
 * under the external storage path. updateRecords picks the file name from the credential type,
 * loads each copy into its own list via parseRecords, marks the record with the same token using
 * matchRecord, and writes a copy back only when it held a match. Both copies are JSON arrays of
 * PassportAccount passed through ByteStringEncoder. Read and write errors are caught and printed,
 * so a broken copy never stops work on the other. updateRecords is synchronized, so two updates
 * never interleave their read-modify-write of the same files.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.AuthToken;
import app.net.crypto.ByteStringEncoder;
import app.util2.StorageUtil;

public final class LoginRecordStore {
    public static String getCacheDir() {
        // The directory for the external copies, named "com.baidu.gamesdk", sits under
        // StorageUtil's external storage path.
        return StorageUtil.getExternalStoragePath() + File.separator + "com.baidu.gamesdk";
    }

    public void onSdkEvent(Context context, int logoutType) {

    }

    public synchronized void updateRecords(Context context, AuthToken credential,
                                           long millis) {
        // Separate lists keep the two copies independent; each may hold records the other lacks.
        ArrayList<PassportAccount> recordsExt = new ArrayList<PassportAccount>(5);
        ArrayList<PassportAccount> recordsFile = new ArrayList<PassportAccount>(5);

        String internalFilename = null;
        if (credential.getType() == 0) {
            internalFilename = "bdp_bd";
        } else if (credential.getType() == 2) {
            internalFilename = "bdp_91";
        } else if (credential.getType() == 1) {
            internalFilename = "bdp_dk";
        }

        // Credential types other than 0, 1 and 2 map to no file name and are not recorded.
        if (TextUtils.isEmpty(internalFilename)) {
            // 其他账号类型不保存记录
            return;
        }

        loadInternalRecords(context, recordsExt, internalFilename);
        // An unmatched credential leaves that copy untouched: this method refreshes existing
        // records and never adds one.
        if (matchRecord(recordsExt, credential, millis)) {
            saveRecordsInternal(context, recordsExt, internalFilename);
        }

        loadRecordsFromFile(context, recordsFile, internalFilename);
        if (matchRecord(recordsFile, credential, millis)) {
            saveRecordsToFile(context, recordsFile, internalFilename);
        }

    }

    public final void writeRecords(Context context, List<PassportAccount> list,
                                   FileOutputStream fos)
            throws IOException {
        JSONArray json = new JSONArray();
        // Records that PassportAccount.toJson turns into null are left out of the written file.
        for (int i = 0; i < list.size(); i++) {
            JSONObject accountObject = PassportAccount.toJson(list.get(i));
            if (accountObject != null) {
                json.put(accountObject);
            }
        }

        byte[] bytes = ByteStringEncoder.encode(json.toString());
        if (bytes != null) {
            fos.write(bytes);
        }
        // Closes the stream it was given, so callers must not use fos afterwards.
        fos.close();
    }

    public final void loadRecordsFromFile(Context context,
                                          List<PassportAccount> accounts, String internalFilename) {
        if (!StorageUtil.isExternalStorageMounted()) {
            return;
        }
        try {
            File cacheDir = new File(getCacheDir(), internalFilename);
            // The directory is created even on a read. A missing file means no records, and
            // accounts is left as it was.
            cacheDir.getParentFile().mkdirs();
            if (!cacheDir.exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(cacheDir);
            parseRecords(accounts, fis, false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseRecords(List<PassportAccount> accounts, FileInputStream inputStream, boolean encode)
            throws IOException, JSONException {
        // Reads the whole stream in 128-byte chunks, closes it, and then decodes the bytes into a
        // JSON array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[128];
        int length = 0;
        while ((length = inputStream.read(buf)) != -1) {
            baos.write(buf, 0, length);
        }
        inputStream.close();
        byte[] tmp = baos.toByteArray();
        String string = null;

        string = ByteStringEncoder.decode(tmp);


        if (TextUtils.isEmpty(string)) {
            // 没有记录
            return;
        }
        JSONArray json = new JSONArray(string);
        for (int i = 0; i < json.length(); i++) {
            // Each element must be a JSON object; any other type throws ClassCastException, which
            // both callers catch through their generic Exception handler.
            JSONObject obj = (JSONObject) json.get(i);
            PassportAccount loginRecord = PassportAccount.fromJson(obj);
            if (loginRecord != null)
                accounts.add(loginRecord);

        }
    }

    /**
     * Only the first record whose token matches is updated: its sign time becomes millis and its
     * sign string is cleared. For example, with three records and a match at the second, only the
     * second changes and true is returned.
     */
    public final boolean matchRecord(List<PassportAccount> records, AuthToken credential,
                                     long millis) {
        boolean found = false;
        for (int i = 0; i < records.size(); i++) {
            PassportAccount loginRecord = records.get(i);
            if (loginRecord.getCredential().isSameToken(credential)) {
                loginRecord.setSignMillis(millis);
                loginRecord.getCredential().setSign("");
                found = true;
                break;
            }
        }
        return found;
    }

    public final void loadInternalRecords(Context context,
                                          List<PassportAccount> recordsInt, String internalFilename) {
        FileInputStream fis = null;
        try {
            // openFileInput throws FileNotFoundException, an IOException, when no private file
            // exists yet, and that case is treated as no records.
            fis = context.openFileInput(internalFilename);
            parseRecords(recordsInt, fis, true);
        } catch (IOException e) {
            // 读取失败时忽略
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 其他异常同样忽略
        }
    }

    public final void saveRecordsToFile(Context context, List<PassportAccount> records, String filename) {
        if (!StorageUtil.isExternalStorageMounted()) {
            return;
        }
        try {
            File cacheDir = new File(getCacheDir(), filename);
            cacheDir.getParentFile().mkdirs();
            // FileOutputStream replaces the file's contents, so afterwards the file holds exactly
            // the given records.
            FileOutputStream fos = new FileOutputStream(cacheDir);
            writeRecords(context, records, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveRecordsInternal(Context context, List<PassportAccount> records, String filename) {
        try {
            // MODE_PRIVATE overwrites the private file, so it also ends up holding exactly the
            // given records.
            FileOutputStream fos = context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            writeRecords(context, records, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
