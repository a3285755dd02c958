/*
 * Holds one mutable static code string, initially "0", shared by all callers.
 */
package account.login;

public class LoginDefaults {

	public static String defaultCode = "0";

}
