/*
 * Integer codes for login results (16 to 18) and for the stored login status (32 to 34) that
 * TCCommplatform branches on.
 */
package com.galrara.sdk.game.util;

public final class TCStatusCode {

	public static final int TC_LOGIN_SUCCESS = 16;
	public static final int TC_LOGIN_CANCEL = 17;
	public static final int TC_LOGIN_FAIL = 18;
	
	public static final int TC_LOGIN_STATUS_OFFLINE = 32;
	public static final int TC_LOGIN_STATUS_OFFICAL = 33;
	public static final int TC_LOGIN_STATUS_GUEST = 34;
}
