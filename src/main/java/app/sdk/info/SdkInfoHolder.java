/*
 * Lazily creates, under a class lock, one holder that owns a single SdkInfoJson; getInfo is a
 * shortcut that returns that shared object for building SDK JSON strings.
 */
package app.sdk.info;

/**
 * <p>Description: 单例，返回当前SDK参数</p>
 */
public class SdkInfoHolder {
	public static SdkInfoHolder instance;
	public SdkInfoJson sdkInfo = null;

	public SdkInfoHolder() {
		sdkInfo = new SdkInfoJson();
	}

	public static synchronized SdkInfoHolder getInstance() {
		if (instance == null) {
			instance = new SdkInfoHolder();
		}
		return instance;
	}

	public static SdkInfoJson getInfo() {
		return getInstance().getSdkInfo();
	}

	public final SdkInfoJson getSdkInfo() {
		return sdkInfo;
	}
}
