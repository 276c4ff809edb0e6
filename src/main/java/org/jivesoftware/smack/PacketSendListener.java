/*
 * Callback interface with separate methods for successful and failed packet sends.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketSendListener {
    void onPacketSendSuccess(Packet packet);
    void onPacketSendFailed(Packet packet);
}
