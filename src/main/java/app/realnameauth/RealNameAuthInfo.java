/*
 * Holds real-name verification data and converts it to and from a JSON string whose keys match the
 * server reply fields. fromJson and toJson use the same seven keys.
 */
package app.realnameauth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthInfo {
	public  String baiduOauthId;
	public String authInfo;
	public int realNameAuthVer;              //实名认证版本号	
	public  String isRealNameAuth;                
	public  String realNameAuthUrl;           // 实名认证入口
	public  String isEnterCashier;            // 是否要进入收银台
	public String antiAddictionTime;
	
    public static RealNameAuthInfo fromJson(final String data) {
        // Null or empty input gives null without attempting to parse.
        if (TextUtils.isEmpty(data)) return null;
        try {
        	 JSONObject jsonObject = new JSONObject(data);
        	 RealNameAuthInfo authInfo = new RealNameAuthInfo();
        	 // BaiduOauthID is required: getString throws when it is missing, and the catch below
        	 // turns that into a null result. The other keys are optional, defaulting to 0 for
        	 // realNameAuthVer and to an empty string for the rest.
        	 authInfo.baiduOauthId = jsonObject.getString("BaiduOauthID");
        	 authInfo.realNameAuthVer = jsonObject.optInt("realNameAuthVer");
        	 authInfo.isRealNameAuth = jsonObject.optString("IsRealNameAuth");
        	 authInfo.isEnterCashier = jsonObject.optString("IsEnterCashier");
        	 authInfo.realNameAuthUrl = jsonObject.optString("RealNameAuthUrl");
        	 authInfo.authInfo = jsonObject.optString("AuthInfo");
        	 authInfo.antiAddictionTime = jsonObject.optString("AntiAddictionTime");
        	 return authInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Kept as text; RealNameAuthRequest parses it with Long.parseLong only when it is non-empty.
     */
    public String getAntiAddictionTime() {
		return antiAddictionTime;
	}
	
	public void setRealNameAuthVer(int realNameAuthVer) {
		this.realNameAuthVer = realNameAuthVer;
	}

    public String getAuthInfo() {
		return authInfo;
	}
    
	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}
	
	public String getBaiduOauthId() {
		return baiduOauthId;
	}

	public void setBaiduOauthId(String baiduOauthId) {
		this.baiduOauthId = baiduOauthId;
	}

	public String getIsEnterCashier() {
		return isEnterCashier;
	}

	public void setIsEnterCashier(String isEnterCashier) {
		this.isEnterCashier = isEnterCashier;
	}

	public String getRealNameAuthUrl() {
		return realNameAuthUrl;
	}

	public void setRealNameAuthUrl(String realNameAuthUrl) {
		this.realNameAuthUrl = realNameAuthUrl;
	}

	public String getIsRealNameAuth() {
		return isRealNameAuth;
	}

	public void setIsRealNameAuth(String isRealNameAuth) {
		this.isRealNameAuth = isRealNameAuth;
	}

	public String toJson() {
		// An empty IsRealNameAuth yields null instead of JSON, so an object that fromJson read
		// from data lacking that key cannot be written back.
		if (TextUtils.isEmpty(isRealNameAuth)) {
			return null;
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("BaiduOauthID", baiduOauthId);
			jsonObject.put("realNameAuthVer", realNameAuthVer);
			jsonObject.put("IsRealNameAuth", isRealNameAuth);
			jsonObject.put("IsEnterCashier", isEnterCashier);
			jsonObject.put("RealNameAuthUrl", realNameAuthUrl);
			jsonObject.put("AuthInfo", authInfo);
			jsonObject.put("AntiAddictionTime", antiAddictionTime);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
