/*
 * Reuses the support-library FileProvider unchanged under this app's own class name.
 */
package com.sollavex.ppby.g.baidu;

import android.support.v4.content.FileProvider;

public class GameFileProvider extends FileProvider {

}
