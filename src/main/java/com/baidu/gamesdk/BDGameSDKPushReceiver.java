/*
 * Empty final class with no members, so it adds no behavior.
 */
package com.baidu.gamesdk;

public final class BDGameSDKPushReceiver {
}
