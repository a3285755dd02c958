/*
 * Mutable settings bean with the app id and key, game mode, ads flag and an integer status.
 * PlatformSdk reads status to pick screen orientation and the request mode. Each new instance
 * copies status from the static defaultMode when it is built.
 */
package sdk.core;

public class SdkConfig {
   public static int alternateMode = 1;
   public static int defaultMode;
   public String appId;
   public String appKey;
   public SdkConfig.GameMode mode;
   public boolean enableAds;
   /**
    * Copied from defaultMode at construction, so changing defaultMode later does not affect
    * existing configs.
    */
   public int status = defaultMode;

   public String getAppId() {
      return this.appId;
   }

   public void setStatus(int count) {
      this.status = count;
   }

   public void setMode(SdkConfig.GameMode mode) {
      this.mode = mode;
   }

   public void setAppId(String appId) {
      this.appId = appId;
   }

   public void setEnableAds(boolean ads) {
      this.enableAds = ads;
   }

   public String getAppKey() {
      return this.appKey;
   }

   public void setAppKey(String appKey) {
      this.appKey = appKey;
   }

   public SdkConfig.GameMode getMode() {
      return this.mode;
   }

   public int getStatus() {
      return this.status;
   }

   public boolean isEnableAds() {
      return this.enableAds;
   }

   public static enum GameMode {
      ONLINE(0),
      SINGLE(1);

      /**
       * Saved to preferences as this integer, so SINGLE writes 1 and ONLINE writes 0.
       */
      public final int code;
      private GameMode(int code) {
         this.code = code;
      }
      public int getCode() {
         return this.code;
      }
   }
}
