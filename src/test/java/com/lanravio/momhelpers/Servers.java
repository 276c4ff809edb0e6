package com.lanravio.momhelpers;

import zmbserver.ApiServer;
import zmbserver.XmppServer;

/**
 * The stand-in servers on this machine, started once, and the setting that points the app at them.
 */
public class Servers {

	public static ApiServer api;
	public static XmppServer xmpp;

	public static synchronized void start() throws Exception {
		if (api != null) {
			return;
		}
		api = ApiServer.start(0);
		xmpp = XmppServer.start(0);
		api.onNewAccount(xmpp::createAccount);
		api.onNotify(xmpp::sendToUser);
		System.setProperty("momhelpers.url", api.getApiUrl());
		System.setProperty("momhelpers.upload_url", api.getUploadUrl());
		System.setProperty("momhelpers.xmpp_host", "127.0.0.1");
		System.setProperty("momhelpers.xmpp_port", String.valueOf(xmpp.getPort()));
	}
}
