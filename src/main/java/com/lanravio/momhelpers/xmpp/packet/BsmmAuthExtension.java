/*
 * Models a query element in the baby:bsmm namespace holding one integer status, read and written
 * only through its getter and setter.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class BsmmAuthExtension implements PacketExtension {

	/**
	 * The element name: "query".
	 */
	public static final String ELEMENT_NAME = "query";

	/**
	 * The element namespace: "baby:bsmm".
	 */
	public static final String NAMESPACE = "baby:bsmm";

	private int status;
	/**
	 * {@inheritDoc}
	 */
	public String getElementName() {
		return ELEMENT_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toXML() {
		// Serializing yields an empty string, so the status is never written into outgoing XML.
		return "";
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
