package com.lanravio.momhelpers.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.activity.ConflectActivity;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

/**
 * 连接因错误断开时启动重连线程；主动断开（disconnect）不重连；帐号在别处登录（conflict）时不重连，打开ConflectActivity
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
		// A close we asked for: no reconnect.
		Log.d(LOGTAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(LOGTAG, "connectionClosedOnError()...", e);
		// Our own disconnect can surface as an error close; restarting then would bring the
		// connection back.
		if (xmppClient.isDisconnecting()) {
			Log.i(LOGTAG, "connection closed on error , don't reconnect because xmppclient shutdown now.");
			return;
		}
		// Checked before reconnecting: a reconnect would push the other device off.
		if (isConflict(e)) {
			// 帐号在其他设备登录：不再重连（重连会把那边挤下线），提示重新登录
			Log.i(LOGTAG, "the account logged in elsewhere, don't reconnect.");
			// Runs on the client's handler rather than on the thread that reported the error.
			xmppClient.getHandler().post(new Runnable() {
				public void run() {
					// The application is the only context here, so the activity needs
					// FLAG_ACTIVITY_NEW_TASK to start.
					Context context = MomApplication.getInstance();
					Intent intent = new Intent(context, ConflectActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			return;
		}
		// Every other error close starts the reconnection thread.
		xmppClient.startReconnectionThread();
	}

	/** 服务器因同一帐号（同一资源）在别处登录而关闭连接：流错误 conflict */
	private static boolean isConflict(Exception e) {
		// Errors without a stream error, such as socket failures, are not conflicts; the null
		// check comes before reading the code.
		return e instanceof XMPPException && ((XMPPException) e).getStreamError() != null
				&& "conflict".equals(((XMPPException) e).getStreamError().getCode());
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
