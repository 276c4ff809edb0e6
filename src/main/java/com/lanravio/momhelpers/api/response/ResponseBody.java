/*
 * Marker interface: any type used as the data of Response must implement it.
 */
package com.lanravio.momhelpers.api.response;

import org.lanravio.http.frame.packet.ApiPacket;

public interface ResponseBody extends ApiPacket {

	
	
}
