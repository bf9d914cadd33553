/* Stand-in for Google Play services' OAuth scope (not served). */
package com.google.android.gms.common.api;

public class Scope {
}
