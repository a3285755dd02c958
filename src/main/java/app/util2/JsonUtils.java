package app.util2;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    /**
     * bytes to String
     *
     * @return null if decode failed
     */
    public static String bytesToString(byte[] bytes, String charSet) {
        String ret = null;
        if (bytes != null) {
            try {
                ret = new String(bytes, charSet);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return ret;
    }

    /**
     * 从JSONObject中获取JSONArray
     *
     * @param obj 目标Object对象
     * @param key 目标key
     * @return 目标JSONArray。当key不存在、key对应的value为null或与value对应的类型与目标类型不符时，返回null。
     */
    public static JSONArray optJSONArray(JSONObject obj, String key) {
        // opt returns null for a missing key, and JSONObject.NULL for an explicit JSON null; both
        // become null here.
        Object value = obj.opt(key);
        if (value == null) {
            return null;
        }

        if (JSONObject.NULL.equals(value)) {
            return null;
        }

        if (value instanceof JSONArray) {
            return (JSONArray) value;
        } else {
            return null;
        }
    }

    /**
     * 从JSONObject中获取Boolean
     *
     * @param obj 目标Object对象
     * @param key 目标key
     * @return 目标Boolean。当key不存在、key对应的value为null或与value对应的类型与目标类型不符时，返回null。
     */
    public static Boolean optBoolean(JSONObject obj, String key) {
        Object value = obj.opt(key);
        if (value == null) {
            return null;
        }

        if (JSONObject.NULL.equals(value)) {
            return null;
        }

        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            return null;
        }
    }

    /**
     * 解析JSON Bytes
     *
     * @param bytes    待解析内容
     * @param encoding 编码格式
     * @return null: 编码失败；
     * String: 非JSON格式；
     * Object: 复杂JSON。
     */
    public static Object parseJson(byte[] bytes, String encoding) throws JSONException {
        if (bytes == null) {
            return null;
        }
        Object result = null;
        String text = null;

        // 尝试采用 encoding 编码解码
        text = bytesToString(bytes, encoding);
        if (text != null) {
            // 解码成功后，判断内容是否为 Json 格式
            text = text.trim();

            // 由于解析基本类型无实际意义，所以仅处理复杂类型
            if (text.startsWith("{") || text.startsWith("[")) {
                JSONTokener jsonParser = new JSONTokener(text);
                result = jsonParser.nextValue();
            }
        }

        // 若采用 encoding 编码解码失败或为非 Json 格式，则原封不动返回解码后的 text。
        if (result == null) {
            result = text;
        }
        return result;
    }

    /**
     * 从JSONObject中获取JSONObject
     *
     * @param obj 目标Object对象
     * @param key 目标key
     * @return 目标JSONObject。当key不存在、key对应的value为null或与value对应的类型与目标类型不符时，返回null。
     */
    public static JSONObject optJSONObject(JSONObject obj, String key) {
        Object value = obj.opt(key);
        if (value == null) {
            return null;
        }

        if (JSONObject.NULL.equals(value)) {
            return null;
        }

        if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    /**
     * 从JSONObject中获取Number
     *
     * @param obj 目标Object对象
     * @param key 目标key
     * @return 目标Number。当key不存在、key对应的value为null或与value对应的类型与目标类型不符时，返回null。
     */
    public static Number optNumber(JSONObject obj, String key) {
        // Any value type is accepted: its string form is parsed with the default locale's number
        // format, so separators follow that locale.
        Object value = obj.opt(key);
        if (value == null) {
            return null;
        }

        if (JSONObject.NULL.equals(value)) {
            return null;
        }

        try {
            // NumberFormat parses a leading prefix, so "12abc" returns 12; only text with no
            // leading number gives null.
            return NumberFormat.getInstance().parse(value.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从JSONObject中获取String
     *
     * @param obj 目标Object对象
     * @param key 目标key
     * @return 目标String。当key不存在或者key对应的值为null时，返回null；其他情况返回String.valueOf(value)
     */
    public static String optString(JSONObject obj, String key) {
        // Unlike the other opt helpers this converts any non-null value with toString rather than
        // rejecting other types.
        Object value = obj.opt(key);
        if (value == null) {
            return null;
        }

        if (JSONObject.NULL.equals(value)) {
            return null;
        }

        return value.toString();
    }
}
