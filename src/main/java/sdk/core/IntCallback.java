/*
 * Integer-result callback that can be muted: once cancelled is set, dispatchIfActive drops every
 * result.
 */
package sdk.core;

public abstract class IntCallback {
   public boolean cancelled;

   public abstract void onResult(int result);

   public void dispatchIfActive(int code) {
      if(!this.cancelled) {
         this.onResult(code);
      }
   }
}
