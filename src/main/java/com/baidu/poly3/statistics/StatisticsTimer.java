/*
 * Keeps named start times and one step start, all behind the class lock. Costs are measured
 * against System.currentTimeMillis, so times given to mark must use that clock.
 */
package com.baidu.poly3.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of a flow: mark sets a start point, markEvent reports an event with the time
 * since the start, startTiming/endTiming measure one step and report it.
 */
public class StatisticsTimer {
    private static final Map<String, Long> marks = new HashMap<>();
    private static long timingStart;

    public static synchronized void mark(String key, long time) {
        marks.put(key, time);
    }

    public static synchronized void markEvent(String eventId) {
        Long start = marks.get("");
        // With no start mark the reported time is 0, not an error.
        long cost = start == null ? 0 : System.currentTimeMillis() - start;
        StatisticsReporter.report(new StatisticsEvent(eventId).put("time", cost));
    }

    public static synchronized void startTiming() {
        timingStart = System.currentTimeMillis();
    }

    public static synchronized void endTiming(String eventId) {
        // A timingStart of 0 means no step is running; the start mark is then used, or 0 if there
        // is none. Example: startTiming at 1000 and endTiming at 1350 report a cost of 350.
        long start = timingStart > 0 ? timingStart : (marks.containsKey("") ? marks.get("") : 0);
        long cost = start == 0 ? 0 : System.currentTimeMillis() - start;
        // The reset means a later endTiming without startTiming falls back to the start mark.
        timingStart = 0;
        StatisticsReporter.report(new StatisticsEvent(eventId).put("cost", cost));
    }
}
