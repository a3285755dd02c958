/*
 * A one-method task type: calling run is the only thing that sends a queued login request, and it
 * takes and returns nothing.
 */
package account.login;

/** A login request waiting to be sent; running it sends it. */
public interface PendingRequest {
    void run();
}
