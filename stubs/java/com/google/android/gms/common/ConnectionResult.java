// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the outcome a
// failed GoogleApiClient connection reports. The stand-in client never fails, so it only names the type.
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
