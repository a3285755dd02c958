/*
 * Receives word that a session ended, along with the source that reported it.
 */
package app.sdk.platform;

import android.content.Context;

public abstract interface SessionHandler
{
  public abstract void onSessionInvalid(Context context, SessionListener iOPCallBack);
}
