/*
 * Carries one error message; @Keep guards it against code shrinking.
 */
package kr.pelvara.common.http

import androidx.annotation.Keep

@Keep data class ErrorDto(val message: String)
