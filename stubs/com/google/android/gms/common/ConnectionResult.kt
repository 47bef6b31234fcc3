// Stand-in for Google Play services' ConnectionResult codes (play-services-base is not served here).
package com.google.android.gms.common

object ConnectionResult {
    const val SUCCESS = 0
}
