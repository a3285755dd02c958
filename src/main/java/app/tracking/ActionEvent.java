/*
 * Pairs an action id with its name; Action.fillFrom copies them into actionId and actionDesc.
 */
package app.tracking;

/**
 * 上报行为事件
 */
public class ActionEvent {

    public String id;
    public String name;


    public ActionEvent(String id, String name) {

        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }


}
