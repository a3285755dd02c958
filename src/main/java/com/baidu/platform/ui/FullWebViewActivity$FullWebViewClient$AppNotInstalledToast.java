/*
 * Shows a short toast on the host context. The web view client posts it to the UI thread when no
 * installed activity can open a non-web link.
 */
package com.baidu.platform.ui;

import android.widget.Toast;

public class FullWebViewActivity$FullWebViewClient$AppNotInstalledToast
        implements Runnable
{
    public final FullWebViewActivity$FullWebViewClient client;
    public FullWebViewActivity$FullWebViewClient$AppNotInstalledToast(FullWebViewActivity$FullWebViewClient client)
    {
        this.client = client;
    }

    public void run()
    {
        Toast.makeText(FullWebViewActivity.getHostContext(client.activity), "\u5E94\u7528\u672A\u5B89\u88C5", Toast.LENGTH_SHORT).show();
    }
}
