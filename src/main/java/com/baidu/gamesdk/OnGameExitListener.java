/*
 * Single-method listener the SDK calls once the player confirms exiting.
 */
package com.baidu.gamesdk;

/**
 * Told when the player confirms the exit dialog of BDGameSDK.gameExit.
 */
public interface OnGameExitListener {
    void onGameExit();
}
