/*
 * Keeps the XMPP connection alive by checking it every 30 minutes. A ping is sent only when no
 * packet has been recorded through processPacket for over half that period. The thread sends the
 * ping and waits for any reply for Smack's keep-alive interval. If no reply comes, it asks the
 * client to reconnect. The loop ends through interrupt.
 */
package com.lanravio.momhelpers.xmpp;

import android.content.Context;

import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.NetworkUtil;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.xmpp.packet.Ping;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Packet;

public class KeepAliveThread extends Thread implements PacketListener {

	private static final String LOGTAG = Logger.LogUtil.makeLogTag(KeepAliveThread.class);
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms; the idle threshold is half of this, 900,000 ms (15 minutes).
	 */
	public final static int sleepTime = 1000 * 60 * 30;// 每30分钟检测一次
	public boolean keepRunning = true;
	private XmppClient xmppClient;
	private long lastActiveTime = System.currentTimeMillis();

	public KeepAliveThread(XmppClient xmppClient) {
		this.xmppClient = xmppClient;
	}

	@Override
	public void run() {
		super.run();
		Logger.i("keep alive thread start...");
		while (keepRunning) {
			try {

				// Interrupting during this sleep wakes the thread early. If keepRunning is already
				// false, run returns.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (!keepRunning)
					return;
			}

			// 超过半个检测周期没有收到数据包时才发送ping
			if ((System.currentTimeMillis() - lastActiveTime) > sleepTime / 2) {
				try {

					Context context = MomApplication.getInstance().getApplicationContext();
					if (!NetworkUtil.isNetworkAvailable(context)) {
						// Without a network the ping is skipped until the next period.
						continue;
					}
					Logger.i("keep alive thread check... isconnect?"
							+ xmppClient.isConnected());
					if (xmppClient.isConnected()) {
						Ping ping = new Ping();

						// A collector with a null filter collects every incoming packet, so any
						// packet counts as a reply to the ping.
						final PacketCollector collector = xmppClient.getConnection()
								.createPacketCollector(null);

						Logger.i("keep alive send packet:" + ping.toXML());
						xmppClient.getConnection().sendPacket(ping);
						Packet reqPingResultPacket = collector.nextResult(SmackConfiguration
								.getKeepAliveInterval());

						// The collector is cancelled before acting on the result, so it stops
						// queueing packets.
						collector.cancel();
						if (reqPingResultPacket == null) {
							Logger.i("no response from server...");
							xmppClient.reconnect();
							
						} else {
							Logger.i(LOGTAG, "keep alive thread receive packet="
									+ reqPingResultPacket.toXML());
						}
					}

				} catch (Exception e) {

				}
			} else {
				Logger.i("actived...");
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
		// Clearing the flag makes the loop exit at its next check, including right after an
		// interrupted sleep.
		keepRunning = false;
	}

	@Override
	public void processPacket(Packet packet) {
		Logger.i("set lastActiveTIme");
		// Each packet seen pushes back the next ping by resetting the idle clock.
		lastActiveTime = System.currentTimeMillis();
	}

}
