package zmbserver;

import com.lanravio.momhelpers.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the app's XMPP server (at Constants.XMPP_HOST:5222, with the im:extend:register, join:room, leave:room
 * and query:mem:rooms extensions), which can't be had: runs in-process on 127.0.0.1, keeps its state in memory.
 */
public class XmppServer {

	private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private final ServerSocket serverSocket;
	private final String domain = Constants.XMPP_SERVER_NAME;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> passwords = new HashMap<String, String>();	// user id -> password
	private final Map<String, List<Session>> sessions = new HashMap<String, List<Session>>();	// user id -> logged in connections
	private final Map<String, Map<String, Item>> rosters = new HashMap<String, Map<String, Item>>();	// user id -> contact id -> item
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();	// user id -> stanzas kept for her
	private final Map<String, Map<String, Session>> rooms = new HashMap<String, Map<String, Session>>();	// room jid -> nick -> occupant
	private final Map<String, List<String>> memberRooms = new LinkedHashMap<String, List<String>>();	// user id -> rooms joined with join:room
	private final List<Session> connections = new ArrayList<Session>();
	private volatile boolean running = true;

	/** A contact in a user's roster */
	private static class Item {
		String name;
		String subscription = "none";
		boolean ask;
		List<String> groups = new ArrayList<String>();
	}

	/** An element read from a stream: name, attributes and children (El or String) */
	static class El {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Object> kids = new ArrayList<Object>();

		El(String name) {
			this.name = name;
		}

		String attr(String key) {
			return attrs.get(key);
		}

		El child(String name) {
			for (Object kid : kids) {
				if (kid instanceof El && ((El) kid).name.equals(name)) {
					return (El) kid;
				}
			}
			return null;
		}

		El firstChild() {
			for (Object kid : kids) {
				if (kid instanceof El && !"error".equals(((El) kid).name)) {
					return (El) kid;
				}
			}
			return null;
		}

		String text(String child) {
			El el = child(child);
			return el == null ? null : el.text();
		}

		String text() {
			StringBuilder buf = new StringBuilder();
			for (Object kid : kids) {
				if (kid instanceof String) {
					buf.append(kid);
				}
			}
			return buf.toString().trim();
		}

		String xml() {
			StringBuilder buf = new StringBuilder();
			write(buf);
			return buf.toString();
		}

		void write(StringBuilder buf) {
			buf.append('<').append(name);
			for (Map.Entry<String, String> attr : attrs.entrySet()) {
				buf.append(' ').append(attr.getKey()).append("='").append(esc(attr.getValue())).append('\'');
			}
			if (kids.isEmpty()) {
				buf.append("/>");
				return;
			}
			buf.append('>');
			for (Object kid : kids) {
				if (kid instanceof El) {
					((El) kid).write(buf);
				} else {
					buf.append(esc((String) kid));
				}
			}
			buf.append("</").append(name).append('>');
		}
	}

	private XmppServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread("XmppServer-accept") {
			@Override
			public void run() {
				while (running) {
					try {
						final Session session = new Session(serverSocket.accept());
						synchronized (XmppServer.this) {
							connections.add(session);
						}
						Thread thread = new Thread(session, "XmppServer-connection");
						thread.setDaemon(true);
						thread.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static XmppServer start(int port) throws IOException {
		return new XmppServer(port);
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		List<Session> open;
		synchronized (this) {
			open = new ArrayList<Session>(connections);
		}
		for (Session session : open) {
			session.close();
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String getDomain() {
		return domain;
	}

	/** Creates the account (as the backend does when a user registers); false if it already exists */
	public synchronized boolean createAccount(String userId, String password) {
		if (passwords.containsKey(userId)) {
			return false;
		}
		passwords.put(userId, password);
		return true;
	}

	/**
	 * Sends a server message (notification) to a user: messageXml is a whole &lt;message&gt; stanza; its to is set to
	 * the user, from stays as given (the server's domain if none). Kept until she logs in if she is offline.
	 */
	public synchronized void sendToUser(String userId, String messageXml) {
		El message = parse(messageXml);
		message.attrs.put("to", userId + "@" + domain);
		if (message.attr("from") == null) {
			message.attrs.put("from", domain);
		}
		if (message.attr("id") == null) {
			message.attrs.put("id", "srv" + Long.toHexString(random.nextLong()));
		}
		deliver(userId, message);
	}

	/** One client connection */
	private class Session implements Runnable {
		final Socket socket;
		final Writer out;
		final String streamId = Long.toHexString(random.nextLong());
		String userId;
		String jid;	// full jid once logged in
		boolean available;
		String presence;	// last broadcast presence
		boolean closed;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void send(String xml) {
			synchronized (out) {
				if (closed) {
					return;
				}
				try {
					out.write(xml);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			synchronized (out) {
				closed = true;
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				XmlPullParser parser = new MXParser();
				parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				int event = parser.next();
				while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
					event = parser.next();
				}
				if (event != XmlPullParser.START_TAG || !parser.getName().endsWith("stream")) {
					return;
				}
				send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
						+ " xmlns:stream='http://etherx.jabber.org/streams' id='" + streamId + "' from='" + domain
						+ "' version='1.0'><stream:features><auth xmlns='http://jabber.org/features/iq-auth'/>"
						+ "<register xmlns='http://jabber.org/features/iq-register'/></stream:features>");
				while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						El stanza = read(parser);
						synchronized (XmppServer.this) {
							handle(this, stanza);
						}
					} else if (event == XmlPullParser.END_TAG) {
						send("</stream:stream>");
						break;
					}
				}
			} catch (Exception e) {
				// connection dropped or bad XML: end the session
			} finally {
				synchronized (XmppServer.this) {
					endSession(this);
					connections.remove(this);
				}
				close();
			}
		}
	}

	private static El read(XmlPullParser parser) throws Exception {
		El el = new El(parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			el.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				el.kids.add(read(parser));
			} else if (event == XmlPullParser.TEXT) {
				el.kids.add(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				return el;
			}
		}
	}

	private static El parse(String xml) {
		try {
			XmlPullParser parser = new MXParser();
			parser.setInput(new java.io.StringReader(xml));
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			return read(parser);
		} catch (Exception e) {
			throw new IllegalArgumentException("not XML: " + xml, e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'",
				"&apos;");
	}

	private static String node(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at < 0 ? null : jid.substring(0, at);
	}

	private static String bare(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private static String resource(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? null : jid.substring(slash + 1);
	}

	/** Rooms live on the conference service (name@conference.host) */
	private static boolean isRoom(String jid) {
		return jid != null && jid.contains("@conference.");
	}

	private String userJid(String userId) {
		return userId + "@" + domain;
	}

	// ------------------------------------------------------------------ stanzas

	private void handle(Session session, El stanza) {
		if (stanza.name.equals("iq")) {
			handleIq(session, stanza);
		} else if (session.jid == null) {
			return;	// nothing but auth and registration before login
		} else if (stanza.name.equals("message")) {
			handleMessage(session, stanza);
		} else if (stanza.name.equals("presence")) {
			handlePresence(session, stanza);
		}
	}

	private void handleIq(Session session, El iq) {
		String type = iq.attr("type");
		if ("result".equals(type) || "error".equals(type)) {
			return;
		}
		El query = iq.firstChild();
		String ns = query == null ? null : query.attr("xmlns");
		if ("jabber:iq:auth".equals(ns)) {
			auth(session, iq, query);
		} else if ("jabber:iq:register".equals(ns)) {
			register(session, iq, query);
		} else if (session.jid == null) {
			session.send(error(iq, "401", "auth", "not-authorized"));
		} else if ("jabber:iq:roster".equals(ns)) {
			roster(session, iq, query);
		} else if ("urn:xmpp:ping".equals(ns)) {
			session.send(result(iq, null));
		} else if ("join:room".equals(ns) || "leave:room".equals(ns)) {
			String name = query.attr("name") != null ? query.attr("name") : query.text("name");
			if (name == null || name.isEmpty()) {
				session.send(error(iq, "400", "modify", "bad-request"));
				return;
			}
			String room = node(name) != null ? node(name) : name;
			List<String> joined = memberRooms.computeIfAbsent(session.userId, k -> new ArrayList<String>());
			joined.remove(room);
			if ("join:room".equals(ns)) {
				joined.add(room);
			}
			session.send(result(iq, query.xml()));
		} else if ("query:mem:rooms".equals(ns)) {
			StringBuilder items = new StringBuilder("<query xmlns='query:mem:rooms'>");
			for (String room : memberRooms.getOrDefault(session.userId, new ArrayList<String>())) {
				items.append("<room name='").append(esc(room)).append("'/>");
			}
			session.send(result(iq, items.append("</query>").toString()));
		} else {
			session.send(error(iq, "503", "cancel", "service-unavailable"));
		}
	}

	private String result(El iq, String child) {
		StringBuilder buf = new StringBuilder("<iq type='result'");
		if (iq.attr("id") != null) {
			buf.append(" id='").append(esc(iq.attr("id"))).append('\'');
		}
		if (iq.attr("to") != null) {
			buf.append(" from='").append(esc(iq.attr("to"))).append('\'');
		}
		if (child == null) {
			return buf.append("/>").toString();
		}
		return buf.append('>').append(child).append("</iq>").toString();
	}

	/** The stanza sent back as an error, its children kept */
	private String error(El stanza, String code, String type, String condition) {
		El err = new El(stanza.name);
		err.attrs.putAll(stanza.attrs);
		err.attrs.remove("to");
		err.attrs.remove("from");
		if (stanza.attr("to") != null) {
			err.attrs.put("from", stanza.attr("to"));
		}
		err.attrs.put("type", "error");
		err.kids.addAll(stanza.kids);
		El error = new El("error");
		error.attrs.put("code", code);
		error.attrs.put("type", type);
		El cond = new El(condition);
		cond.attrs.put("xmlns", STANZAS);
		error.kids.add(cond);
		err.kids.add(error);
		return err.xml();
	}

	/** Legacy login (jabber:iq:auth, XEP-0078): plain password or digest */
	private void auth(Session session, El iq, El query) {
		if ("get".equals(iq.attr("type"))) {
			String username = query.text("username");
			session.send(result(iq, "<query xmlns='jabber:iq:auth'><username>" + esc(username == null ? "" : username)
					+ "</username><password/><digest/><resource/></query>"));
			return;
		}
		if (session.jid != null) {
			session.send(error(iq, "406", "modify", "not-acceptable"));
			return;
		}
		String username = query.text("username");
		String resource = query.text("resource");
		String password = query.text("password");
		String digest = query.text("digest");
		String stored = username == null ? null : passwords.get(username);
		boolean ok = stored != null
				&& (stored.equals(password) || digest != null && digest.equalsIgnoreCase(sha1(session.streamId + stored)));
		if (!ok) {
			session.send(error(iq, "401", "auth", "not-authorized"));
			return;
		}
		if (resource == null || resource.isEmpty()) {
			session.send(error(iq, "406", "modify", "not-acceptable"));
			return;
		}
		String jid = userJid(username) + "/" + resource;
		// the same account logged in with the same resource elsewhere: the old connection gets the conflict
		for (Session old : new ArrayList<Session>(sessions.getOrDefault(username, new ArrayList<Session>()))) {
			if (jid.equals(old.jid)) {
				old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>"
						+ "</stream:stream>");
				endSession(old);
				old.close();
			}
		}
		session.userId = username;
		session.jid = jid;
		sessions.computeIfAbsent(username, k -> new ArrayList<Session>()).add(session);
		session.send("<iq type='result' id='" + esc(iq.attr("id")) + "' to='" + esc(jid) + "'/>");
	}

	/** In-band registration as XmppClient.RegisterTask does it; answers with the app's im:extend:register query */
	private void register(Session session, El iq, El query) {
		if ("get".equals(iq.attr("type"))) {
			session.send(result(iq, "<query xmlns='jabber:iq:register'><instructions>Choose a username and password"
					+ "</instructions><username/><password/></query>"));
			return;
		}
		String username = query.text("username");
		String password = query.text("password");
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			session.send(error(iq, "406", "modify", "not-acceptable"));
		} else if (!createAccount(username, password)) {
			El conflict = new El("iq");
			conflict.attrs.putAll(iq.attrs);
			conflict.kids.add(parse("<query xmlns='jabber:iq:register'><username>" + esc(username)
					+ "</username></query>"));
			session.send(error(conflict, "409", "cancel", "conflict"));
		} else {
			session.send(result(iq, "<query xmlns='im:extend:register' username='" + esc(username) + "' userid='"
					+ esc(username) + "' conflict='false' is_up='0'></query>"));
		}
	}

	// ------------------------------------------------------------------ roster and presence

	private Map<String, Item> rosterOf(String userId) {
		return rosters.computeIfAbsent(userId, k -> new LinkedHashMap<String, Item>());
	}

	private String itemXml(String contactId, Item item) {
		StringBuilder buf = new StringBuilder("<item jid='").append(esc(userJid(contactId))).append('\'');
		if (item == null) {
			return buf.append(" subscription='remove'/>").toString();
		}
		if (item.name != null) {
			buf.append(" name='").append(esc(item.name)).append('\'');
		}
		buf.append(" subscription='").append(item.subscription).append('\'');
		if (item.ask) {
			buf.append(" ask='subscribe'");
		}
		buf.append('>');
		for (String group : item.groups) {
			buf.append("<group>").append(esc(group)).append("</group>");
		}
		return buf.append("</item>").toString();
	}

	/** Roster push of one item to each connection of the user */
	private void push(String userId, String contactId) {
		String item = itemXml(contactId, rosterOf(userId).get(contactId));
		for (Session s : sessions.getOrDefault(userId, new ArrayList<Session>())) {
			s.send("<iq type='set' id='push" + Long.toHexString(random.nextLong()) + "' to='" + esc(s.jid)
					+ "'><query xmlns='jabber:iq:roster'>" + item + "</query></iq>");
		}
	}

	private void roster(Session session, El iq, El query) {
		Map<String, Item> roster = rosterOf(session.userId);
		if ("get".equals(iq.attr("type"))) {
			StringBuilder buf = new StringBuilder("<query xmlns='jabber:iq:roster'>");
			for (Map.Entry<String, Item> entry : roster.entrySet()) {
				buf.append(itemXml(entry.getKey(), entry.getValue()));
			}
			session.send(result(iq, buf.append("</query>").toString()));
			return;
		}
		El el = query.child("item");
		String contactId = el == null ? null : node(el.attr("jid"));
		if (contactId == null) {
			session.send(error(iq, "400", "modify", "bad-request"));
			return;
		}
		if ("remove".equals(el.attr("subscription"))) {
			Item item = roster.get(contactId);
			if (item != null) {
				if (item.subscription.equals("to") || item.subscription.equals("both")) {
					subscription(session.userId, contactId, "unsubscribe");
				}
				if (item.subscription.equals("from") || item.subscription.equals("both")) {
					subscription(session.userId, contactId, "unsubscribed");
				}
				roster.remove(contactId);
			}
		} else {
			Item item = roster.computeIfAbsent(contactId, k -> new Item());
			item.name = el.attr("name");
			item.groups.clear();
			for (Object kid : el.kids) {
				if (kid instanceof El && ((El) kid).name.equals("group")) {
					item.groups.add(((El) kid).text());
				}
			}
		}
		session.send(result(iq, null));
		push(session.userId, contactId);
	}

	/** Subscription presence from user to contact (RFC 3921 states, both sides) */
	private void subscription(String userId, String contactId, String type) {
		Item mine = rosterOf(userId).get(contactId);
		Item theirs = rosterOf(contactId).get(userId);
		String presence = "<presence type='" + type + "' from='" + esc(userJid(userId)) + "' to='"
				+ esc(userJid(contactId)) + "'/>";
		if (type.equals("subscribe")) {
			if (mine == null) {
				mine = new Item();
				rosterOf(userId).put(contactId, mine);
			}
			if (mine.subscription.equals("none") || mine.subscription.equals("from")) {
				mine.ask = true;
				push(userId, contactId);
				deliver(contactId, parse(presence));
			}
		} else if (type.equals("subscribed")) {
			if (theirs == null || !theirs.ask) {
				return;
			}
			if (mine == null) {
				mine = new Item();
				rosterOf(userId).put(contactId, mine);
			}
			mine.subscription = mine.subscription.equals("to") || mine.subscription.equals("both") ? "both" : "from";
			theirs.subscription = theirs.subscription.equals("from") || theirs.subscription.equals("both") ? "both" : "to";
			theirs.ask = false;
			push(userId, contactId);
			push(contactId, userId);
			deliver(contactId, parse(presence));
			for (Session s : sessions.getOrDefault(userId, new ArrayList<Session>())) {
				if (s.available) {
					sendPresence(s, contactId);
				}
			}
		} else if (type.equals("unsubscribe")) {
			if (mine != null) {
				mine.subscription = mine.subscription.equals("both") ? "from" : mine.subscription.equals("to") ? "none"
						: mine.subscription;
				mine.ask = false;
				push(userId, contactId);
			}
			if (theirs != null) {
				theirs.subscription = theirs.subscription.equals("both") ? "to" : theirs.subscription.equals("from")
						? "none" : theirs.subscription;
				push(contactId, userId);
			}
			deliver(contactId, parse(presence));
		} else if (type.equals("unsubscribed")) {
			if (mine != null) {
				mine.subscription = mine.subscription.equals("both") ? "to" : mine.subscription.equals("from") ? "none"
						: mine.subscription;
				push(userId, contactId);
			}
			if (theirs != null) {
				theirs.subscription = theirs.subscription.equals("both") ? "from" : theirs.subscription.equals("to")
						? "none" : theirs.subscription;
				theirs.ask = false;
				push(contactId, userId);
			}
			deliver(contactId, parse(presence));
			for (Session s : sessions.getOrDefault(userId, new ArrayList<Session>())) {
				sendTo(contactId, "<presence type='unavailable' from='" + esc(s.jid) + "'/>");
			}
		}
	}

	/** Sends the session's presence to each available connection of the contact */
	private void sendPresence(Session from, String contactId) {
		El presence = parse(from.presence);
		for (Session s : sessions.getOrDefault(contactId, new ArrayList<Session>())) {
			if (s.available) {
				presence.attrs.put("to", s.jid);
				s.send(presence.xml());
			}
		}
	}

	private void sendTo(String userId, String xml) {
		for (Session s : sessions.getOrDefault(userId, new ArrayList<Session>())) {
			if (s.available) {
				s.send(xml);
			}
		}
	}

	/** Contacts that see the user's presence (subscription from or both) */
	private List<String> watchers(String userId) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Item> entry : rosterOf(userId).entrySet()) {
			String sub = entry.getValue().subscription;
			if (sub.equals("from") || sub.equals("both")) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	private void handlePresence(Session session, El presence) {
		String to = presence.attr("to");
		String type = presence.attr("type");
		if (to != null && isRoom(to)) {
			roomPresence(session, presence, bare(to), resource(to));
		} else if (to != null && node(to) != null && !node(to).equals(session.userId)) {
			String contactId = node(to);
			if (!passwords.containsKey(contactId)) {
				return;
			}
			if (type != null && type.contains("subscribe")) {
				subscription(session.userId, contactId, type);
			} else if (type == null || type.equals("unavailable")) {
				presence.attrs.put("from", session.jid);
				presence.attrs.put("to", userJid(contactId));
				sendTo(contactId, presence.xml());
			}
		} else if (type == null || type.equals("unavailable")) {
			presence.attrs.remove("to");
			presence.attrs.put("from", session.jid);
			boolean first = !session.available;
			session.presence = presence.xml();
			if (type != null) {
				goOffline(session);
				return;
			}
			session.available = true;
			for (String watcher : watchers(session.userId)) {
				sendPresence(session, watcher);
			}
			sendPresence(session, session.userId);
			if (first) {
				// the presence of the contacts she follows, then what was kept while she was away
				for (Map.Entry<String, Item> entry : rosterOf(session.userId).entrySet()) {
					String sub = entry.getValue().subscription;
					if (sub.equals("to") || sub.equals("both")) {
						for (Session s : sessions.getOrDefault(entry.getKey(), new ArrayList<Session>())) {
							if (s.available) {
								El p = parse(s.presence);
								p.attrs.put("to", session.jid);
								session.send(p.xml());
							}
						}
					}
				}
				List<String> kept = offline.remove(session.userId);
				if (kept != null) {
					for (String xml : kept) {
						session.send(xml);
					}
				}
			}
		}
	}

	/** Unavailable: to her contacts and her own other connections, and out of the rooms she was in */
	private void goOffline(Session session) {
		if (session.available) {
			session.available = false;
			String unavailable = "<presence type='unavailable' from='" + esc(session.jid) + "'/>";
			for (String watcher : watchers(session.userId)) {
				sendTo(watcher, unavailable);
			}
			sendTo(session.userId, unavailable);
		}
		for (Map.Entry<String, Map<String, Session>> room : new ArrayList<Map.Entry<String, Map<String, Session>>>(
				rooms.entrySet())) {
			for (Map.Entry<String, Session> occupant : new ArrayList<Map.Entry<String, Session>>(room.getValue()
					.entrySet())) {
				if (occupant.getValue() == session) {
					leaveRoom(room.getKey(), occupant.getKey());
				}
			}
		}
	}

	private void endSession(Session session) {
		if (session.jid == null) {
			return;
		}
		List<Session> list = sessions.get(session.userId);
		if (list != null && list.contains(session)) {
			goOffline(session);
			list.remove(session);
		}
	}

	// ------------------------------------------------------------------ messages

	private void handleMessage(Session session, El message) {
		String to = message.attr("to");
		if (to == null || "error".equals(message.attr("type"))) {
			return;
		}
		if (isRoom(to)) {
			roomMessage(session, message, bare(to), resource(to));
			return;
		}
		String userId = node(to);
		if (userId == null || !passwords.containsKey(userId)) {
			session.send(error(message, "503", "cancel", "service-unavailable"));
			return;
		}
		message.attrs.put("from", session.jid);
		deliver(userId, message);
	}

	/** To the user's available connections (the one of the full jid if it is there), or kept till she logs in */
	private void deliver(String userId, El stanza) {
		String to = stanza.attr("to");
		List<Session> targets = new ArrayList<Session>();
		for (Session s : sessions.getOrDefault(userId, new ArrayList<Session>())) {
			if (s.available && s.jid.equals(to)) {
				targets.clear();
				targets.add(s);
				break;
			}
			if (s.available) {
				targets.add(s);
			}
		}
		if (targets.isEmpty()) {
			if (stanza.name.equals("message")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				El delay = new El("x");
				delay.attrs.put("xmlns", "jabber:x:delay");
				delay.attrs.put("from", domain);
				delay.attrs.put("stamp", format.format(new Date()));
				stanza.kids.add(delay);
			}
			offline.computeIfAbsent(userId, k -> new ArrayList<String>()).add(stanza.xml());
			return;
		}
		for (Session s : targets) {
			s.send(stanza.xml());
		}
	}

	// ------------------------------------------------------------------ rooms (multi-user chat)

	private String occupantXml(String room, String nick, Session occupant, String type, boolean self) {
		return "<presence from='" + esc(room + "/" + nick) + "'" + (type == null ? "" : " type='" + type + "'")
				+ "><x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='member' role='"
				+ (type == null ? "participant" : "none") + "' jid='" + esc(occupant.jid) + "'/>"
				+ (self ? "<status code='110'/>" : "") + "</x></presence>";
	}

	private void roomPresence(Session session, El presence, String room, String nick) {
		Map<String, Session> occupants = rooms.get(room);
		if ("unavailable".equals(presence.attr("type"))) {
			if (occupants != null) {
				for (Map.Entry<String, Session> occupant : new ArrayList<Map.Entry<String, Session>>(occupants
						.entrySet())) {
					if (occupant.getValue() == session) {
						leaveRoom(room, occupant.getKey());
					}
				}
			}
			return;
		}
		if (presence.attr("type") != null || nick == null || nick.isEmpty()) {
			return;
		}
		if (occupants == null) {
			occupants = new LinkedHashMap<String, Session>();
			rooms.put(room, occupants);
		}
		Session holder = occupants.get(nick);
		if (holder != null && holder != session) {
			session.send(error(presence, "409", "cancel", "conflict"));
			return;
		}
		for (Map.Entry<String, Session> occupant : occupants.entrySet()) {
			if (occupant.getValue() != session) {
				session.send(occupantXml(room, occupant.getKey(), occupant.getValue(), null, false));
				occupant.getValue().send(occupantXml(room, nick, session, null, false));
			}
		}
		occupants.put(nick, session);
		session.send(occupantXml(room, nick, session, null, true));
	}

	private void leaveRoom(String room, String nick) {
		Map<String, Session> occupants = rooms.get(room);
		Session leaver = occupants.remove(nick);
		for (Session occupant : occupants.values()) {
			occupant.send(occupantXml(room, nick, leaver, "unavailable", false));
		}
		leaver.send(occupantXml(room, nick, leaver, "unavailable", true));
		if (occupants.isEmpty()) {
			rooms.remove(room);
		}
	}

	/** Group message: to every occupant, from room/nick of the sender; to room/nick: to that occupant only */
	private void roomMessage(Session session, El message, String room, String toNick) {
		Map<String, Session> occupants = rooms.get(room);
		String nick = null;
		if (occupants != null) {
			for (Map.Entry<String, Session> occupant : occupants.entrySet()) {
				if (occupant.getValue() == session) {
					nick = occupant.getKey();
				}
			}
		}
		if (nick == null) {
			session.send(error(message, "406", "cancel", "not-acceptable"));
			return;
		}
		message.attrs.put("from", room + "/" + nick);
		if (toNick != null) {
			Session target = occupants.get(toNick);
			if (target == null) {
				session.send(error(message, "404", "cancel", "item-not-found"));
				return;
			}
			message.attrs.put("to", target.jid);
			target.send(message.xml());
			return;
		}
		for (Session occupant : occupants.values()) {
			message.attrs.put("to", occupant.jid);
			occupant.send(message.xml());
		}
	}

	private static String sha1(String s) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder buf = new StringBuilder();
			for (byte b : hash) {
				buf.append(String.format("%02x", b & 0xff));
			}
			return buf.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
