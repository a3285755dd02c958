/*
 * Callback contract the SDK uses to report each call's outcome to the game.
 */
package com.baidu.gamesdk;

/**
 * The game's callback for each BDGameSDK call: a result code (0 is success), its description
 * and the call's data.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
