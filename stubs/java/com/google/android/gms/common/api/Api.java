// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.common.api;

/**
 * Names an API that a GoogleApiClient asks for. Every API is served by the in-process hub.
 */
public class Api {
}
