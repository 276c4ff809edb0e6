package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 提现结果通知: &lt;query xmlns="baby:atm" status="1"/&gt;
 * status 为 1 时提现成功，其他为失败
 */
public class CashExtention implements PacketExtension {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "baby:atm";

	private int status;

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toXML() {
		return "<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\" status=\"" + status + "\"></" + ELEMENT_NAME + ">";
	}

}
