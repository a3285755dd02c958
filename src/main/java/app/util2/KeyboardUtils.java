/*
 * Hides the soft keyboard for a view, but only while the view has focus. It then restarts input on
 * that view and clears its focus.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


    public static void hideKeyboard(View view, Context context) {
        if (view != null && view.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            imm.restartInput(view);
            view.clearFocus();
        }
    }


}
