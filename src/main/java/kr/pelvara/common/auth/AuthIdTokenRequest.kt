/*
 * @Keep stops shrinking tools from renaming or removing it, so idToken keeps its name.
 */
package kr.pelvara.common.auth

import androidx.annotation.Keep

@Keep
data class AuthIdTokenRequest(val idToken: String)
