/*
 * Receives a single result as an int code and a string.
 */
package app.sdk.login;

public interface ResultListener {
    void onResult(int i, String str);
}
