/*
 * Pairs a country code with a language code, and @Keep preserves the class.
 */
package kr.pelvara.common.country

import androidx.annotation.Keep

@Keep
data class CountryDto(val countryCode: String,
                      val languageCode: String)
