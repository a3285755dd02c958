/*
 * Loads JSON objects from app-private files or raw resources and writes JSON back to private
 * files. Raw data can optionally be decoded with ByteStringEncoder. One shared executor lets
 * callers run such work off the calling thread. Failures inside the read and write steps come back
 * as null or false.
 */
package account.login;

import app.res.ResourceIds;
import app.net.crypto.ByteStringEncoder;
import app.util2.ExecutorFactory;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class JsonFileHelper {

    /**
     * Created once when the class loads and shared by every runInBackground call.
     */
    public static ExecutorService executor;

    static {
        executor = ExecutorFactory.newSingleThreadExecutor();
    }

    public static void runInBackground(Runnable task) {
        executor.submit(task);
    }

    public static JSONObject readJsonFromFile(Context context, String filePath) {
        try {
            FileInputStream input = context.openFileInput(filePath);
            // Files are read as plain UTF-8. A missing file or unparsable content gives null.
            return readJson(context, input, false);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject readJsonFromRaw(Context context, String name, boolean encrypt) {
        int rawId = ResourceIds.getRawId(context, name);
        InputStream input = context.getResources().openRawResource(rawId);
        return readJson(context, input, encrypt);
    }

    /**
     * Copies the stream in 128-byte chunks and closes it. The bytes become text through
     * ByteStringEncoder.decode when encrypt is true, or through UTF-8 otherwise. Any exception
     * gives null.
     */
    public static JSONObject readJson(Context context, InputStream input, boolean encrypt) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            int bytesRead = -1;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            input.close();

            String content = encrypt?ByteStringEncoder.decode(output.toByteArray()):new String(output.toByteArray(), "utf-8");
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeJsonToFile(Context context, JSONObject json, String filePath) {
        boolean result = false;
        try {
            // MODE_PRIVATE replaces any existing file of the same name. The result stays false if
            // opening, writing or closing throws.
            FileOutputStream output = context.openFileOutput(filePath, Context.MODE_PRIVATE);
            output.write(json.toString().getBytes("utf-8"));
            output.close();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
