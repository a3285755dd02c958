package account.login;

/**
 * Authentication result callback.
 */
public interface AuthCallback {
	/**
	 * @param code result of the auth
	 * @param message a message to show
	 * @param data extra data
	 */
	void onCallback(int code, String message, Object data);
}
