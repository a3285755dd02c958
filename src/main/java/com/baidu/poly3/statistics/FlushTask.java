/*
 * Runnable that uploads the given StatisticsImpl's queued events, passing its payType as the mode.
 */
package com.baidu.poly3.statistics;

class FlushTask implements Runnable {

  final StatisticsImpl statistics;

  FlushTask(StatisticsImpl statistics) {
    this.statistics = statistics;
  }

  @Override
  public void run() {
    statistics.uploadEvents(statistics.payType);
  }
}
