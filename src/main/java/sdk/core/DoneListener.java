/*
 * Single-method listener handed to the exit dialog that showBannerAd opens.
 */
package sdk.core;

public interface DoneListener {
   void onDone();
}
