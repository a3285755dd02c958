/*
 * Base type for the string-result callbacks used for login, logout, exit and splash results.
 */
package sdk.core;

public abstract class StringCallback {
   public abstract void onResult(String result);
}
