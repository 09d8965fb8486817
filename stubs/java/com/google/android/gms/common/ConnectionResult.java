// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.common;

/**
 * The outcome of a connection attempt. The in-process hub always connects, so it carries nothing.
 */
public class ConnectionResult {
}
