/*
 * Starts XmppService for any broadcast it receives, without checking the intent's action.
 */
package com.lanravio.momhelpers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravio.momhelpers.service.XmppService;

public class BootUpReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(context, XmppService.class);
        // Starting a running service creates no second instance; it only delivers another start
        // call.
        context.startService(service);
    }

}
