/*
 * Holds up to three action strings and an extra JSON object, combines bundles field by field, and
 * serializes them as a JSON array. The static factories each set one field, mergeFrom layers
 * another bundle on top, and toString builds the array.
 */
package app.pay.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionBundle {

    public String firstAction;
    public String secondAction;
    public String thirdAction;
    public JSONObject extraJson;

    public static ActionBundle withExtra(JSONObject extra){
        ActionBundle b = new ActionBundle();
        b.extraJson = extra;
        return b;
    }

    /**
     * Copies only non-empty actions and a non-null extra from bundle, so empty values never erase
     * existing ones; returns this for chaining, unchanged if bundle is null. The extra object is
     * shared by reference, not copied.
     */
    public ActionBundle mergeFrom(ActionBundle bundle) {
        if(bundle == null){
            return this;
        }
        if (!TextUtils.isEmpty(bundle.firstAction)) {
            firstAction = bundle.firstAction;
        }
        if (!TextUtils.isEmpty(bundle.secondAction)) {
            secondAction = bundle.secondAction;
        }
        if (!TextUtils.isEmpty(bundle.thirdAction)) {
            thirdAction = bundle.thirdAction;
        }
        if (bundle.extraJson != null) {
            extraJson = bundle.extraJson;
        }
        return this;
    }


    public static ActionBundle withSecondAction(String action){
        ActionBundle b = new ActionBundle();
        b.secondAction = action;
        return b;
    }

    public static ActionBundle withThirdAction(String action){
        ActionBundle b = new ActionBundle();
        b.thirdAction = action;
        return b;
    }

    public String getSecondAction() {
        return secondAction;
    }

    @Override
    public String toString() {
        // Each non-empty action becomes an object with ActionType and ActionInfo; the first is
        // type "1", the second and third both type "2", and extraJson is appended as its own
        // element. E.g. firstAction "a" and secondAction "b" give two elements, one of type "1"
        // with info "a" and one of type "2" with info "b".
        JSONArray infoArray = new JSONArray();
        if(!TextUtils.isEmpty(firstAction)){
            JSONObject firstActionJson = new JSONObject();
            try {
                firstActionJson.put("ActionType", "1");
                firstActionJson.put("ActionInfo", firstAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            infoArray.put(firstActionJson);
        }
        if(!TextUtils.isEmpty(secondAction)){
            JSONObject secondActionJson = new JSONObject();
            try {
                secondActionJson.put("ActionType", "2");
                secondActionJson.put("ActionInfo", secondAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            infoArray.put(secondActionJson);
        }
        if(!TextUtils.isEmpty(thirdAction)){
            JSONObject thirdActionJson = new JSONObject();
            try {
                thirdActionJson.put("ActionType", "2");
                thirdActionJson.put("ActionInfo", thirdAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            infoArray.put(thirdActionJson);
        }
        if(extraJson != null){
            infoArray.put(extraJson);
        }
        // Returns an empty string, not "[]", when nothing was added.
        if(infoArray.length() > 0){
            return infoArray.toString();
        }
        return "";
    }
}
