/*
 * Front end for statistics events. getInstance returns the stored instance when one is set and
 * otherwise a new object on each call. postEvent forwards to postStatistic, which writes an info
 * log line only when the platform context exists and the static enabled switch is on.
 */
package app.stats;

import sdk.core.PlatformSdk;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * <p>Description: 数据统计管理</p>
 */
public class StatisticsReporter {

	public static boolean enabled = false;
	public static StatisticsReporter instance;
	
	public static StatisticsReporter getInstance() {
		if(instance != null) {
			return instance;
		}
		else {
			return new StatisticsReporter();
		}
	}

	public StatisticsReporter() {
	}

	/**
	 * 刺点
	 * 
	 * @param context
	 * @param statisticsID
	 */
	@Deprecated
	public void recordEvent(Context context, String statisticsID) {
	}

	public void recordAction(String action) {

	}
	
	public void postEvent(String action,String flag,String ua) {
		postStatistic(action, flag, ua);
	}

	/**
	 * 
	 * @param action
	 * @param parameters
	 */
	@Deprecated
	public void recordEventWithParams(String action,
			Hashtable<String, String> parameters) {
		postEventWithParams(action,parameters);
	}

	public final void postStatistic(String action,String flag,String ua) {
		if (PlatformSdk.getInstance().getContext() != null) {
			if(enabled) {
			// A null action is logged as an empty suffix, so the line ends in "statisticsid".
			Log.i("Statistic","Post: 运营打点" + " : "+"ACT = statisticsid"+ (action == null ? "" : action));
			}
		}
	}
	
	@Deprecated
	public final void postEventWithParams(String action,
			Hashtable<String, String> parameters) {
	}
}
