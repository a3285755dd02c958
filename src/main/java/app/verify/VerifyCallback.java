/*
 * Callback passed through AuthFacade's verify calls, carrying an int code and a message.
 */
package app.verify;

public interface VerifyCallback {

   void onResult(int code, String message);
}
