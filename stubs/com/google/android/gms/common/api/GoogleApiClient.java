/* Stand-in for Google Play services' API client (not served by the registry): a plain handle. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
