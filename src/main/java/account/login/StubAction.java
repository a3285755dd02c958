/*
 * run always throws NullPointerException, since throwing a null reference raises one.
 */
package account.login;

public class StubAction {

	public void run() {
		throw null;
	}
}
