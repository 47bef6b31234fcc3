package util

import java.util.Locale

/**
 * A null code gives an empty string.
 */
object CountryNames {
    /** The country's name in the device language, e.g. "KR" gives "South Korea". */
    fun getCountryName(countryCode: String?): String = Locale("", countryCode ?: "").displayCountry
}
