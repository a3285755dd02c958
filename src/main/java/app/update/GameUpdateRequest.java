/*
 * Requests update information for a game package and turns the server's answer into a
 * GameUpdateModel. create wires the request to the game call URL and the shared ProtocolContext
 * with encrypt type 4 and action 56. buildParams describes the installed package, and verifyResult
 * copies the fields of the game_update object into the model and hands the result back through
 * tpl. Both methods override BaseRequest hooks that receive the ProtocolContext.
 */
package app.update;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.AppUtils;
import app.util2.DeviceInfo;

import android.content.Context;

import com.baidu.platformsdk.update.GameUpdateModel;

import org.json.JSONObject;

/**
 * 游戏升级请求
 */
public class GameUpdateRequest extends BaseRequest<GameUpdateModel> {

    public GameUpdateRequest(Context privateAppContext, String url,
                                ProtocolContext pc) {
        super(privateAppContext, url, pc);
    }


    public static GameUpdateRequest create(Context context) {
        GameUpdateRequest gureq = new GameUpdateRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getInstance());
        // Encrypt type and action must be set before the request is sent, and create is the path
        // that sets both.
        gureq.setEncryptType(4);
        gureq.setAction((short) 56);
        return gureq;
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc) {
        JSONObject params = new JSONObject();
        try {
            // The package name comes from pc.getGateway(), and the same value selects the package
            // whose signature is hashed below.
            params.put("pkgname", pc.getGateway());
            params.put("versioncode", AppUtils.getVersionCode(getContext()));
            params.put("appid", pc.getAppId());
            params.put("appkey", pc.getAppKey());

            // Any exception here is printed and the params built so far are still returned, so the
            // md5 and signmd5 keys can be missing.
            String md5 = DeviceInfo.getSignatureMd5(DeviceInfo.getPackageInfo(getContext(), pc.getGateway()));
            params.put("md5", md5);
            params.put("signmd5", DeviceInfo.calcIdFromHex(md5));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int errorCode,
                                   Pair2<String, GameUpdateModel> tpl, JSONObject result) {
        // A non-zero error code returns true without touching tpl.
        if (errorCode != 0){
            return true;
        }

        GameUpdateModel gum = null;
        try {
            // A missing or JSON-null game_update leaves gum null, and the method still reports
            // "ok" with that null model.
            if (!result.isNull("game_update")) {
                gum = new GameUpdateModel();
                // If game_update is present but not an object, optJSONObject gives null and the
                // next line throws, which the catch turns into the updateConfig error and false.
                JSONObject game_update = result.optJSONObject("game_update");

                // Each field is copied only when present and non-null, so absent fields keep the
                // model's defaults; optString renders numbers as text, e.g. 12 becomes "12".
                if (!game_update.isNull("update")) {
                    gum.setUpdate(game_update.optString("update"));
                }

                if (!game_update.isNull("updateDes")) {
                    gum.setUpdateDes(game_update.optString("updateDes"));
                }

                if (!game_update.isNull("isdiff")) {
                    gum.setIsdiff(game_update.optString("isdiff"));
                }

                if (!game_update.isNull("patchUrl")) {
                    gum.setPatchUrl(game_update.optString("patchUrl"));
                }

                if (!game_update.isNull("patchSize")) {
                    gum.setPatchSize(game_update.optString("patchSize"));
                }

                if (!game_update.isNull("force")) {
                    gum.setForce(game_update.optString("force"));
                }

                if (!game_update.isNull("packageName")) {
                    gum.setPackageName(game_update.optString("packageName"));
                }

                if (!game_update.isNull("iconUrl")) {
                    gum.setIconUrl(game_update.optString("iconUrl"));
                }

                if (!game_update.isNull("sname")) {
                    gum.setSname(game_update.optString("sname"));
                }

                if (!game_update.isNull("versionCode")) {
                    gum.setVersionCode(game_update.optString("versionCode"));
                }

                if (!game_update.isNull("versionName")) {
                    gum.setVersionName(game_update.optString("versionName"));
                }

                if (!game_update.isNull("filesize")) {
                    gum.setFilesize(game_update.optString("filesize"));
                }

                if (!game_update.isNull("md5")) {
                    gum.setMd5(game_update.optString("md5"));
                }

                if (!game_update.isNull("downloadUrl")) {
                    gum.setDownloadUrl(game_update.optString("downloadUrl"));
                }

                if (!game_update.isNull("signmd5")) {
                    gum.setSignmd5(game_update.optString("signmd5"));
                }

                if (!game_update.isNull("docid")) {
                    gum.setDocid(game_update.optString("docid"));
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure only the error text is set, tpl.second is left as it was, and
            // false is returned.
            tpl.first = formatError("updateConfig");
            return false;
        }

        // tpl carries the outcome: first holds the status text and second the parsed model.
        tpl.first = "ok";
        tpl.second = gum;

        return true;
    }

    @Override
    public String getPath() {
        return super.getPath();
    }
}
