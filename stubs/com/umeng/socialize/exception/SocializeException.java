package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng social SDK's error (sign-in is not rebuilt here).
 */
public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
