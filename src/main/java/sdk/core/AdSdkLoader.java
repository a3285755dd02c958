/*
 * Contract for an ad module that is created by reflection, given a context, then initialized.
 */
package sdk.core;

import android.content.Context;

public interface AdSdkLoader {
   void setContext(Context ctx);

   void init();
}
