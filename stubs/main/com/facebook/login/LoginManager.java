/* Stand-in for Facebook's login (sign-in service, not served): logging in signs in on this device. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		AccessToken.setCurrentAccessToken(new AccessToken());
	}
}
