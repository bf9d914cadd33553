/* Stand-in for libGDX's AndroidInputFactory, which the Android backend dropped after 1.9.10: hands on to the backend's own DefaultAndroidInput. */
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.Application;

public class AndroidInputFactory {

	public static AndroidInput newAndroidInput(Application activity, Context context, Object view,
			AndroidApplicationConfiguration config) {
		return new DefaultAndroidInput(activity, context, view, config);
	}
}
