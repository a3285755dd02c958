/*
 * Checks the name-based resource lookups against the generated R ids. Each getter resolves a name
 * only within its own resource type, and a name of another type or an unknown name gives 0. The
 * second ResourceIds class, in sdk.core, is checked to resolve a bare name as a layout.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.sollavex.ppby.g.baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resources are found by name and type at run time, as the platform's screens look them up. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void looksResourcesUpByNameAndType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.luancher, ResourceIds.getLayoutId(context, "luancher"));
        assertEquals(R.layout.luancher, ResourceIds.getLayout(context, "luancher"));
        assertEquals(R.string.app_name, ResourceIds.getString(context, "app_name"));
        // getResId resolves the string name, so reading the id back gives the app label from the
        // resources.
        assertEquals("捕鱼", context.getString(ResourceIds.getResId(context, "app_name")));
        // the cashier pages' look-up takes the name as a layout's
        assertEquals(R.layout.luancher, sdk.core.app.res.ResourceIds.getIdByName(context, "luancher"));
    }

    @Test
    public void aNameOfAnotherTypeOrUnknownGivesZero() {
        Context context = RuntimeEnvironment.getApplication();
        // The name exists only as a layout, so the string lookup gives 0 rather than the layout's
        // id.
        assertEquals(0, ResourceIds.getStringId(context, "luancher"));
        assertEquals(0, ResourceIds.getViewId(context, "no_such_view_anywhere"));
        // A real string name resolves, so the 0 above comes from the type and not from the getter.
        assertNotEquals(0, ResourceIds.getStringId(context, "bdp_update_now"));
    }
}
