/* Stand-in for Facebook's access token (sign-in service, not served). */
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
