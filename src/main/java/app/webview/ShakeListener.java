/*
 * Callback that ShakeDetector calls after each seventh reading at or above its threshold.
 */
package app.webview;

public interface ShakeListener {
	void onShake();
}
