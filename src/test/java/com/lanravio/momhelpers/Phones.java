package com.lanravio.momhelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanravio.momhelpers.activity.HerHomeActivity;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.xmpp.XmppClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * For the chat tests: this phone's user signed in and its XmppService running, and the other phones (a plain Smack
 * connection each) of the users she chats with.
 */
public class Phones {

	/** Signs this phone's user in as LoginActivity stores her, then runs the XmppService the app started */
	public static XmppClient signIn(String userId) throws Exception {
		User.get().storeFromUserInfo(ZMBApi.getUserInfo(userId));
		User.get().storeXmppPassword(Servers.api.xmppPassword(userId));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue("the app starts XmppService", started != null
				&& XmppService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(XmppService.class, started).create().startCommand(0, 1);
		final XmppClient client = MomApplication.getInstance().getXmppClient();
		await(() -> client.isAuthenticated());
		return client;
	}

	/** Signs this phone's XMPP client out, as LoginActivity does on logout, and waits until it is disconnected */
	public static void signOut() throws Exception {
		XmppClient client = MomApplication.getInstance().getXmppClient();
		if (client != null) {
			client.loginOut();
			await(() -> !client.isConnected());
		}
	}

	/** Another user's phone: logged in to the XMPP server as the app does (user id, the XMPP password the server gave it), not yet available */
	public static XMPPConnection other(String userId) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Constants.XMPP_PORT);
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSendPresence(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(userId, Servers.api.xmppPassword(userId));
		return connection;
	}

	/**
	 * Hangs up another user's phone. Smack 3.2.1's disconnect can miss waking its writer and then waits for ever
	 * closing the reader: it runs on its own thread, given a moment.
	 */
	public static void hangUp(XMPPConnection connection) throws InterruptedException {
		if (connection != null) {
			Thread thread = new Thread(connection::disconnect);
			thread.setDaemon(true);
			thread.start();
			thread.join(2000);
		}
	}

	/** A request another user's app sends to the API server (svccont as JSON); the answer's data */
	public static JsonObject post(String userId, String code, String svccont) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Servers.api.getApiUrl()).openConnection();
		http.setDoOutput(true);
		String packet = "{\"head\":{\"zmbcode\":\"" + code + "\",\"user_id\":\"" + userId + "\"},\"svccont\":"
				+ svccont + "}";
		http.getOutputStream().write(packet.getBytes(StandardCharsets.UTF_8));
		JsonObject answer = JsonParser.parseString(new String(http.getInputStream().readAllBytes(),
				StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(answer.toString(), 0, answer.getAsJsonObject("head").get("code").getAsInt());
		return answer.getAsJsonObject("data");
	}

	/** A user's home page */
	public static HerHomeActivity herHome(String userId) throws Exception {
		return herHome(new Intent(RuntimeEnvironment.getApplication(), HerHomeActivity.class)
				.putExtra("other_user_id", userId));
	}

	/**
	 * The home page another screen started. Her data (zmb011) comes before the screen is shown, as over a fast
	 * network: the page still shows it once its pager makes its pages.
	 */
	public static HerHomeActivity herHome(Intent started) throws Exception {
		ActivityController<HerHomeActivity> controller = Robolectric.buildActivity(HerHomeActivity.class, started).create();
		HerHomeActivity home = controller.get();
		await(() -> home.findViewById(R.id.chat).isEnabled());
		controller.start().postCreate(null).resume().visible();
		await(() -> home.findViewById(R.id.followers) != null);
		return home;
	}

	/** Runs the main looper until the condition holds (the servers answer on other threads) */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
