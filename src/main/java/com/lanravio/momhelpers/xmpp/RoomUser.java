/*
 * Holds a multi-user-chat member's JID, nick, role and affiliation, built from a Smack Occupant or
 * Affiliate. Role and affiliation strings are upper-cased and mapped onto the enums, with "owner"
 * mapped to OWER. A string with no matching constant makes valueOf throw IllegalArgumentException,
 * and a null string throws NullPointerException.
 */
package com.lanravio.momhelpers.xmpp;

import android.annotation.SuppressLint;

import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.Occupant;

public class RoomUser {
	public enum Affiliation {
		OWER, SUBCHIEF, ADMIN, MEMBER, OUTCAST, NONE
	}

	public enum Role {
		MODERATOR, PARTICIPANT, VISITOR, NONE
	}

	private String jid;
	private Affiliation affiliation;
	private Role role;
	private String nick;

	public RoomUser() {
	}

	public RoomUser(Occupant occupant) {
		this.jid = occupant.getJid();
		this.nick = occupant.getNick();
		setRole(occupant.getRole());
		if ("subchief".equals(occupant.getAffiliation())) {
			setAffiliation("subchief");
		} else
			setAffiliation(occupant.getAffiliation());

	}

	public RoomUser(Affiliate affiliate) {
		this.jid = affiliate.getJid();
		this.nick = affiliate.getNick();
		setRole(affiliate.getRole());

		setAffiliation(affiliate.getAffiliation());
	}

	@SuppressLint("DefaultLocale")
	void setAffiliation(String affiliation) {

		// Upper-casing uses the default locale, with the DefaultLocale lint warning suppressed;
		// e.g. "owner" becomes "OWNER", which is then renamed because the enum constant is spelled
		// OWER.
		String name = affiliation.toUpperCase();
		if ("OWNER".equals(name)) {
			name = Affiliation.OWER.name();
		}
		this.affiliation = Affiliation.valueOf(name);
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	@SuppressLint("DefaultLocale")
	void setRole(String role) {
		this.role = Role.valueOf(role.toUpperCase());
	}

	public Role getRole() {
		return role;
	}

	public boolean isOwer() {
		return Affiliation.OWER.equals(affiliation);
	}

	public boolean isAdmin() {
		return Affiliation.ADMIN.equals(affiliation);
	}

	public boolean isMember() {
		return Affiliation.MEMBER.equals(affiliation);
	}

	public boolean isOutcast() {
		return Affiliation.OUTCAST.equals(affiliation);
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		return "RoomUser [jid=" + jid + ", affiliation=" + affiliation
				+ ", role=" + role + ", nick=" + nick + "]";
	}

}
