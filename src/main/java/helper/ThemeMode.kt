/*
 * ThemeHelper treats any stored name other than DARK's as light.
 */
package helper

enum class ThemeMode { LIGHT, DARK }
