/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2;

/** A signed-in passport account. */
public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
    public String phone;
    public String password;
}
