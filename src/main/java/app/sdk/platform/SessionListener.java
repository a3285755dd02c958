/*
 * A session source that can be switched on or off, named, and closed.
 */
package app.sdk.platform;

public abstract interface SessionListener
{
  public abstract void setActive(boolean paramBoolean);

  public abstract String getName();

  public abstract void onClose();
}
