/*
 * Base page whose hooks all do nothing by default. Subclasses override the ones they need and set
 * container when they inflate their layout.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.container.EventType;
import app.res.ResourceIds;

/**
 * A page the container activity shows: the subclass inflates its layout into container in
 * bindData, and the activity forwards its lifecycle and the container's events.
 */
public class BaseView {

    public Context context;
    public ViewGroup container;

    public BaseView(Context context) {
        this.context = context;
    }

    public void initLayout() {
    }

    public void bindData(Object data) {
    }

    public void dispatchEvent(EventType type, Object data) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public View findChildView(int id) {
        // Returns null while container is unset, so a look-up before binding gives null instead of
        // throwing.
        return container == null ? null : container.findViewById(id);
    }

    public String getStringByName(String name) {
        // The string's id is found by name through ResourceIds, and the context then supplies the
        // text.
        return context.getString(ResourceIds.getStringId(context, name));
    }
}
