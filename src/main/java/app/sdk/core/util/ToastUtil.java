package app.sdk.core.util;

/** The pay pages' name for the platform's toast helper, app.util2.ToastUtil2. */
public class ToastUtil extends app.util2.ToastUtil2 {
}
