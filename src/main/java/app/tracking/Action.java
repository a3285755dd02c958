/*
 * Data holder for one user action report. fillFrom or setEvent stamps it with the current app id
 * and login token plus an action id and description. The reporter later reads it through the
 * getters to build the upload JSON. Both fill methods return the same object so setters can be
 * chained after them, while taskId and extras are set separately.
 */
package app.tracking;

import account.login.LoginManager;
import sdk.core.PlatformSdk;

import java.util.Map;

/**
 * 用户操作行为，用于统计分析用户行为
 */
public class Action {
    /**
     * 游戏 id
     */
    public String appId;
    /**
     * 用户名
     */
    public String accessToken;
    /**
     * 操作类型
     */
    public String actionId;
    /**
     * 操作的名称
     */
    public String actionDesc;

    /**
     * 任务 id
     */
    public String taskId;

    /**
     * 数据的拓展字段
     */
    public Map<String, String> extras;


    /**
     * Reads the app id and access token at call time, so an Action filled before login carries
     * whatever token LoginManager holds at that moment. The id and name come from the shared
     * ActionEvent constant.
     */
    public Action fillFrom(ActionEvent actionEvent) {
        setAppId(PlatformSdk.getInstance().getAppId());
        setAccessToken(LoginManager.getInstance().getAccessToken());

        setActionId(actionEvent.getId());
        setActionDesc(actionEvent.getName());
        return this;
    }

    /**
     * Same as fillFrom but takes the id and description directly, for events that have no
     * ActionEvent constant.
     */
    public Action setEvent(String id, String desc) {

        setAppId(PlatformSdk.getInstance().getAppId());
        setAccessToken(LoginManager.getInstance().getAccessToken());

        setActionId(id);
        setActionDesc(desc);
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }



    /**
     * extras is left out of this text.
     */
    @Override
    public String toString() {
        return "Action{" +
                "appId='" + appId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", actionId='" + actionId + '\'' +
                ", actionDesc='" + actionDesc + '\'' +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
