package account.login;

/**
 * Login result listener interface.
 */
public interface LoginResultListener {
	/**
	 * @param code the result-code
	 * @param otherMsg the message
	 * @param tag extra data
	 */
	void onCallback(int code, String otherMsg, Object tag);
}
