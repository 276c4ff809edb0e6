/*
 * Discovers multi-user-chat services on the connected server and lists or searches their hosted
 * rooms through Smack service discovery. getConferenceServices supplies the service names that
 * queryRegisteredRooms lists rooms from, and findRoomById scans that list.
 */
package com.lanravio.momhelpers.xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;

public class RoomUtils {
	
	
	/**
	 * Lists every hosted room on every conference service and returns the first whose JID exactly
	 * equals roomJID, or null; roomJID must not be null, and discovery failures propagate as
	 * XMPPException.
	 */
	public static HostedRoom findRoomById(XMPPConnection conn, String roomJID)
			throws XMPPException {
		Collection<HostedRoom> list = queryRegisteredRooms(conn);
        Iterator<HostedRoom> iterator  = list.iterator();
        HostedRoom target = null;
        while(iterator.hasNext() ){
        	HostedRoom room = iterator.next();
        	if(roomJID.equals(room.getJid())){
        		target = room;
        		break;
        	}	
        }
        return target;
	}

	public  static Collection<HostedRoom> queryRegisteredRooms(XMPPConnection conn)
			throws XMPPException {
		Collection<HostedRoom> rooms = new LinkedList<HostedRoom>();
		List<String> col = getConferenceServices(conn.getServiceName(), conn); 
		
		for(String serviceName : col){
			// Rooms from all services are concatenated in service order, and duplicates are kept.
			rooms.addAll(MultiUserChat.getHostedRooms(conn, serviceName));
		}
	    return rooms;
	}
	
	public static List<String> getConferenceServices(String server,XMPPConnection conn)
            throws XMPPException {
        List<String> answer = new ArrayList<String>();
        ServiceDiscoveryManager discoManager = ServiceDiscoveryManager.getInstanceFor(conn);
        DiscoverItems items = discoManager.discoverItems(server);
        // Items are top level services (either gateway services or conference services)
        for (Iterator<DiscoverItems.Item> it = items.getItems(); it.hasNext();) {
            DiscoverItems.Item item = it.next();
            // Check if this is a conference compoment
            if(item.getEntityID().startsWith("conference") || item.getEntityID().startsWith("private")){
            	answer.add(item.getEntityID());
            	continue;
            }
            
            // A failing info request drops only that item, and the loop continues with the rest.
            try {
                DiscoverInfo info = discoManager.discoverInfo(item.getEntityID());
                if (info.containsFeature("http://jabber.org/protocol/muc")) {
                    answer.add(item.getEntityID());
                }
            }
            catch (XMPPException e) {
                // Don't include this service. It failed to return disco info
            }
        }
        return answer;
    }
}
