/*
 * Declares the lifecycle hooks a host screen drives and the API of the pool of pending events.
 * Lifecycle calls pass the PayResultView that pooled events report to.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.constant.i.NoProguard;
import com.baidu.poly3.widget.PayResultView;

import java.util.List;

public interface ILifeEvent extends NoProguard {


    void onCreate();

    void onResume(PayResultView callback);

    void onStop(PayResultView callback);

    void clearEvent();

    void removeEvent(String event);

    void addEvent(LifeEvent event);

    void onPause(PayResultView callback);

    void onStart(PayResultView callback);

    List<LifeEvent> getEventPool();


}
