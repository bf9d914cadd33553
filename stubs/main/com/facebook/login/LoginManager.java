/* Stand-in for Facebook's login (sign-in service, not served): logging in signs in on this device with the asked permissions. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		AccessToken.setCurrentAccessToken(new AccessToken(new HashSet<>(permissions)));
	}
}
