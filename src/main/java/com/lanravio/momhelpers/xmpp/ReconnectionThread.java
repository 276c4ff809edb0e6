/*
 * Background thread that retries the XMPP connection with growing delays until the client is
 * connected, the client starts disconnecting, or the thread is interrupted. An interrupt is
 * reported as reconnectionFailed to the connection listener on the client's handler thread.
 */
package com.lanravio.momhelpers.xmpp;

import android.util.Log;

import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.NetworkUtil;
import com.lanravio.momhelpers.MomApplication;

public class ReconnectionThread extends Thread {

	private int waiting;

	private static final String LOGTAG = Logger.LogUtil
			.makeLogTag(ReconnectionThread.class);

	private final XmppClient xmppClient;

	ReconnectionThread(final XmppClient xmppClient) {
		this.xmppClient = xmppClient;
		this.waiting = 0;
	}

	@Override
	public void run() {
		try {
			// Each pass sleeps first, then connects only if the network is available; the counter
			// rises after every failed pass, even when no connect was attempted.
			while (!isInterrupted()) {
				sleep(waiting() * 1000L);
				Log.d(LOGTAG, "Trying to reconnect in " + waiting()
						+ " seconds");
				if(xmppClient.isDisconnecting()){
					Log.d(LOGTAG, "stop recconnect thread , because xmppclient shutdown now.");
					return;
				}
				if(NetworkUtil.isNetworkAvailable(MomApplication.getInstance())){
					xmppClient.connect();
				}
				if (xmppClient.isConnected()) {
					break;
				}
				waiting++;
			}
		} catch (final InterruptedException e) {
			xmppClient.getHandler().post(new Runnable() {
				public void run() {
					xmppClient.getConnectionListener().reconnectionFailed(e);
				}
			});
		}
	}

	/**
	 * A counter of 0 to 7 gives 10 s, 8 to 13 gives 60 s, 14 to 20 gives 300 s, and 21 or more
	 * gives 600 s, so the first eight waits total 80 seconds.
	 */
	private int waiting() {
		// Waiting time grows with the number of failed attempts:
		// 10 seconds for the first attempts, then 1 minute, 5 minutes
		// and finally 10 minutes.
		if (waiting > 20) {
			return 600; // 10 minutes
		} else if (waiting > 13) {
			return 300;// 5 minutes
		} else if (waiting > 7) {
			return 60;// 1 minute
		} else {
			return 10; // 10 seconds
		}
	}
}
