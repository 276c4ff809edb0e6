/*
 * Runs an XMPP client as a background Android service. onCreate builds the client, publishes it on
 * the application object, and either logs in with the stored user's id and XMPP password or just
 * connects when no user is stored. It also watches connectivity broadcasts and data-connection
 * state through a receiver and a phone-state listener that both hold the client. After
 * authentication, unsent messages from the database are resent, and a list stops a message from
 * being resent while it is still listed. onDestroy undoes the registrations made in onCreate.
 */
package com.lanravio.momhelpers.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanravio.framework.Session;
import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.xmpp.ConnectivityReceiver;
import com.lanravio.momhelpers.xmpp.PhoneStateChangeListener;
import com.lanravio.momhelpers.xmpp.XmppClient;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class XmppService extends Service implements Session.NetworkChangedListener,
        XmppClient.AuthenticatedListener, XmppClient.MessageSendListener
{

    private XmppClient xmppClient;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Messages passed to sendMessage and not yet reported as sent or failed, checked with contains
     * before each resend.
     */
    private List<ChatMessage> unsendMessages;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means nothing can bind to this service; it is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        xmppClient = new XmppClient();
        xmppClient.addAuthenticatedListener(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MomApplication.getInstance().setXmppClient(xmppClient);
        // With no stored user there are no credentials, so the client only connects.
        if(!User.get().isNull())
            xmppClient.login(User.get().getId(), User.get().getXmppPassword(), null);
        else
            xmppClient.connect();
        Logger.i("onCreate Service...");
        Session.getInstance().addNetworkChangedListener(this);
        // Both listeners take the client, so they are built after it, and
        // registerConnectivityReceiver must run after both exist.
        connectivityReceiver = new ConnectivityReceiver(xmppClient);
        phoneStateListener = new PhoneStateChangeListener(xmppClient);
        unsendMessages = new ArrayList<ChatMessage>();
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver()
    {
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver()
    {
        // LISTEN_NONE stops the phone-state callbacks that registerConnectivityReceiver turned on.
        telephonyManager
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        Logger.i("onstart");
        // Each start request retries the login while the client is unauthenticated and a user is
        // stored, for example when the login started in onCreate has not succeeded.
        if(!xmppClient.isAuthenticated()&&!User.get().isNull())
            xmppClient.login(User.get().getId(), User.get().getXmppPassword(), null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        xmppClient.removeAuthenticatedListener(this);
        // Clears the published client so nothing reaches it through the application object after
        // the service is gone.
        MomApplication.getInstance().setXmppClient(null);
        Session.getInstance().removeNetworkChangedListener(this);
        unregisterConnectivityReceiver();
    }

    @Override
    public void onNetworkStateChanged(boolean hasNet)
    {
    }

    @Override
    public void onAuthenticated(XMPPConnection connection)
    {
        // Resend messages left unsent once no chat session is active
        if (xmppClient.getChatSessions().size() == 0)
        {
            List<ChatMessage> list = MessageDbHelper.DEFAULT_HELPER
                    .queryUnSendMessages();
            if (list != null && list.size() > 0)
            {
                for (ChatMessage message : list)
                {
                    // If the same message is returned again by a later authentication while still
                    // listed, it is skipped rather than sent twice.
                    if (!unsendMessages.contains(message))
                    {
                        unsendMessages.add(message);
                        xmppClient
                                .sendMessage(message.toMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onMessageSendSuccessful(ChatMessage message)
    {
        // Once removed, the message can be resent on a later authentication if the database query
        // still returns it.
        unsendMessages.remove(message);
    }

    @Override
    public void onMessageSendFailed(ChatMessage message)
    {
        // A failed send is also removed, so it becomes eligible for resending on the next
        // authentication.
        unsendMessages.remove(message);
    }

}
