/*
 * Builds and checks the request for the SDK configuration: action 23, encrypt type 0, sent to
 * UrlConfig.gameCallUrl, with a successful answer accepted only if SdkConfig.checkRequiredKeys
 * finds every required key.
 */
package app.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 获取SDK的配置信息
 *
 */

public class ConfigRequest extends BaseRequest<SdkConfig> {

    public ConfigRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    public static ConfigRequest createConfigRequest(Context context) {
        ConfigRequest request = new ConfigRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(0);
        request.setAction((short) 23);
        return request;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int errorCode,
                                Pair2<String, SdkConfig> result, JSONObject response) {
        super.verifyResult(protocolContext, errorCode, result, response);
        if (errorCode == 0) {
            Pair2<Boolean, String> pair2 = SdkConfig.checkRequiredKeys(getContext(), response);
            // Identity comparison works because checkRequiredKeys autoboxes false, which yields
            // the cached Boolean.FALSE; on failure the missing key name goes into the error text.
            if (pair2.first == Boolean.FALSE) {
                result.first = formatError(pair2.second);
                return false;
            }
            result.second = new SdkConfig(response);
        }
        // A non-zero errorCode returns true, leaving result as the super call set it.
        return true;
    }

    @Override
    public String getPath() {
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        }
        return super.getPath();
    }

}
