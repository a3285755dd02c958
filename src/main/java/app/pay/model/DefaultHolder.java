/*
 * Shared single instance of an otherwise empty class, exposed as INSTANCE.
 */
package app.pay.model;

public class DefaultHolder {

    public final static DefaultHolder INSTANCE = new DefaultHolder();
}
