/*
 * Broadcast receiver that reconnects the given XmppClient when a broadcast arrives while the
 * network is available. It does nothing while the client reports it is disconnecting, and it only
 * logs when there is no network.
 */
package com.lanravio.momhelpers.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.NetworkUtil;

/**
 * 网络连接变化时，网络恢复就重新连接服务器
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private static final String LOGTAG = Logger.LogUtil
			.makeLogTag(ConnectivityReceiver.class);

	private final XmppClient xmppClient;

	public ConnectivityReceiver(final XmppClient xmppClient) {
		this.xmppClient = xmppClient;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "ConnectivityReceiver.onReceive()... action=" + intent.getAction());
		// Checked first so a deliberate shutdown is not undone by a network change that arrives
		// during it.
		if (xmppClient.isDisconnecting()) {
			Log.i(LOGTAG, "network changed , don't connected because xmppclient shutdown now.");
			return;
		}
		if (NetworkUtil.isNetworkAvailable(context)) {
			Log.i(LOGTAG, "Network connected");
			xmppClient.connect();
		} else {
			Log.e(LOGTAG, "Network unavailable");
		}
	}
}
