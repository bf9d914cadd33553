/* Stand-in for Google Play services' API key type (not served). */
package com.google.android.gms.common.api;

public class Api {
}
