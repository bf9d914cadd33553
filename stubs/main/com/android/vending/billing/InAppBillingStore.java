/* Stand-in for the Play Store's in-app billing service (not served): it lists the products of products.properties
 * beside it ("sku=name|price|description") and answers every purchase unpaid. */
package com.android.vending.billing;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class InAppBillingStore {

	public static class Product {
		public final String name;
		public final String price;
		public final String description;

		Product(String name, String price, String description) {
			this.name = name;
			this.price = price;
			this.description = description;
		}
	}

	private final Properties products = new Properties();

	public InAppBillingStore() {
		try (InputStream in = InAppBillingStore.class.getResourceAsStream("products.properties")) {
			products.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("products.properties unreadable", e);
		}
	}

	/**
	 * Returns null for a product the store does not sell.
	 */
	public Product getProduct(String sku) {
		String entry = products.getProperty(sku);
		if (entry == null) {
			return null;
		}
		String[] parts = entry.split("\\|", 3);
		return new Product(parts[0], parts[1], parts[2]);
	}

	/**
	 * The result code the store's purchase screen gives back: never paid here.
	 */
	public int purchase(String sku) {
		return Activity.RESULT_CANCELED;
	}
}
