/*
 * Treats header codes 0 and -2 both as success, and a null header as failure.
 */
package com.lanravio.momhelpers.api.response;

public class MakeSureCashEnoughResponse extends Response<Balance> {
	
	@Override
	public boolean isSuccess(){
		return header!=null && (header.getCode() == 0 || header.getCode() == -2);
	}

}
