package helper

import locale.LocaleHelper
import java.util.Locale

/**
 * The result follows LocaleHelper's locale, so it changes with the app language.
 */
object LanguageHelper {
    /** The language's own name in the app's language, e.g. "ko" gives "Korean". */
    fun getDisplayLanguage(languageCode: String): String = Locale(languageCode).getDisplayLanguage(LocaleHelper.getLocale())
}
