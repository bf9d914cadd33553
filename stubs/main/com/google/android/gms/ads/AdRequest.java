/* Stand-in for AdMob's ad request (not served). */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public List<String> getTestDevices() {
		return testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<>();

		public Builder addTestDevice(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
