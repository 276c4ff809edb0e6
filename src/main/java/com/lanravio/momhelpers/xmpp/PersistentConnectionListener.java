package com.lanravio.momhelpers.xmpp;

import android.util.Log;

import com.lanravio.framework.utils.Logger;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接因错误断开时启动重连线程；主动断开（disconnect）不重连
 */
public class PersistentConnectionListener implements ConnectionListener {

	private static final String LOGTAG = Logger.LogUtil
			.makeLogTag(PersistentConnectionListener.class);

	private final XmppClient xmppClient;

	public PersistentConnectionListener(XmppClient xmppClient) {
		this.xmppClient = xmppClient;
	}

	@Override
	public void connectionClosed() {
		Log.d(LOGTAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(LOGTAG, "connectionClosedOnError()...", e);
		if (xmppClient.isDisconnecting()) {
			Log.i(LOGTAG, "connection closed on error , don't reconnect because xmppclient shutdown now.");
			return;
		}
		xmppClient.startReconnectionThread();
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(LOGTAG, "reconnectingIn()..." + seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(LOGTAG, "reconnectionFailed()...", e);
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(LOGTAG, "reconnectionSuccessful()...");
	}

}
