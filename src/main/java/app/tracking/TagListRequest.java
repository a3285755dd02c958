/*
 * Sends a batch of TagRecord objects in one request. create sets protocol action 40 and encrypt
 * type 0, and buildParams orders the tags by creation uptime and writes them under TAGLIST with a
 * version field. verifyResult then maps the server error code. PerformanceTag entries are skipped
 * unless SdkSettings says binding is required, though every tag is still logged.
 */
package app.tracking;

import account.login.LoginManager;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.sdk.request.UrlConfig;
import app.util2.Logger2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报任务标签列表
 *
 */
public class TagListRequest extends BaseRequest<Void> {
    public List<TagRecord> tags;

    public TagListRequest(Context context) {
        super(context, UrlConfig.userActionUrl, ProtocolContext.getInstance());
    }

    /**
     * 创建 Http 请求
     * @param context Android 上下文
     * @param sdkStatus 未使用
     * @param tags 用户行为的统计信息
     * @return Http 请求
     */
    public static TagListRequest create(Context context, int sdkStatus, List<TagRecord> tags) {
        TagListRequest request = new TagListRequest(context);

        request.setAction((short) 40);
        request.setEncryptType(0);
        request.tags = tags;

        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext context) throws JSONException {
        // 按任务添加时间由小到大排序
        Collections.sort(tags);
        JSONObject object = new JSONObject();

        object.put("VER", "1.0.0");

        JSONArray array = new JSONArray();
        // Every tag's TIME and log line use this pattern, with US locale digits.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        boolean isBindRequired = SdkSettings.getInstance().isBindRequired();
        for (TagRecord tag : tags) {
            boolean isPerformanceTag = tag instanceof PerformanceTag;
            if (!isPerformanceTag || isBindRequired) {
                array.put(tag.toJson(sf));
            }
            String description = tag.describe(sf);
            Logger2.debug("GameSDK", "tag in request. PerformanceTag: " + isPerformanceTag + ", " + description);
        }

        object.put("TAGLIST", array);

        return object;
    }

    @Override
    public boolean verifyResult(ProtocolContext context, int errorCode, Pair2<String, Void> pair, JSONObject object) {
        // Returns true for every code. Only 0 marks the pair as ok; 40100 also clears the channel
        // and the user token, so later requests go out without them.
        super.verifyResult(context, errorCode, pair, object);
        switch (errorCode) {
            case 0:
                pair.first = "ok";
                break;
            case 40100:
                // 清除渠道信息与用户 token
                UrlConfig.sdkChannel = null;
                LoginManager.getInstance().updateUserToken(null);
                break;
        }

        return true;
    }
}
