/*
 * Wraps the list of GetAddressResponse entries returned together as one address list body.
 */
package com.lanravio.momhelpers.api.response;

import java.util.List;

public class GetAddressListResponse implements ResponseBody {
	
	List<GetAddressResponse> items;

	public List<GetAddressResponse> getItems() {
		return items;
	}

	public void setItems(List<GetAddressResponse> items) {
		this.items = items;
	}


}
