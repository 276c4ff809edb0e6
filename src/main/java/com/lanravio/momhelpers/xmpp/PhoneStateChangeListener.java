/*
 * Telephony listener that asks the XMPP client to connect whenever mobile data becomes connected,
 * unless the client is shutting down. Other data states are only logged, with getState giving a
 * readable name and a placeholder for unknown codes.
 */
package com.lanravio.momhelpers.xmpp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanravio.framework.utils.Logger;

public class PhoneStateChangeListener extends PhoneStateListener {

	private static final String LOGTAG = Logger.LogUtil
			.makeLogTag(PhoneStateChangeListener.class);

	private final XmppClient xmppClient;

	public PhoneStateChangeListener(final XmppClient xmppClient) {
		super();
		this.xmppClient = xmppClient;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.d(LOGTAG, "onDataConnectionStateChanged()...");
		Log.d(LOGTAG, "Data Connection State = " + getState(state));
		// Checked first so that a data change during shutdown does not reopen the connection.
		if(xmppClient.isDisconnecting()){
			Log.i(LOGTAG, "data connection state changed , don't connected because xmppclient shutdown now.");
			return;
		}
		if (state == TelephonyManager.DATA_CONNECTED)
			xmppClient.connect();
	}

	private String getState(int state) {
		switch (state) {
		case TelephonyManager.DATA_DISCONNECTED:
			return "DATA_DISCONNECTED";
		case TelephonyManager.DATA_CONNECTING:
			return "DATA_CONNECTING";
		case TelephonyManager.DATA_CONNECTED:
			return "DATA_CONNECTED";
		case TelephonyManager.DATA_SUSPENDED:
			return "DATA_SUSPENDED";
		default:
			return "DATA_<UNKNOWN>";
		}
	}
}
