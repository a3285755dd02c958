/*
 * A single-method handle that lets callers stop an operation they started.
 */
package app.account;

public interface Cancelable {
    void cancel();
}
