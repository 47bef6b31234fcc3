/*
 * Screen measurement and keyboard helpers for activities and edit fields: system bar heights read
 * from platform dimens, the action bar height from the theme, and showing or hiding the soft
 * keyboard.
 */
package app.room

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

private fun Activity.dimen(name: String): Int {
    // A platform dimen missing on this device has id 0, and its height then counts as 0 instead of
    // throwing.
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id == 0) 0 else resources.getDimensionPixelSize(id)
}

fun statusBarHeight(activity: Activity) = activity.dimen("status_bar_height")

fun navigationBarHeight(activity: Activity) = activity.dimen("navigation_bar_height")

fun screenHeight(activity: Activity) = activity.resources.displayMetrics.heightPixels

fun actionBarHeight(activity: AppCompatActivity): Int {
    // Without a support action bar the height is 0, whatever the theme says.
    if (activity.supportActionBar == null) return 0
    val value = TypedValue()
    activity.theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)
    return TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics)
}

fun EditText.showKeyboard() {
    // Focus comes first, because the input method serves the focused view.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Shows the keyboard once the field is on screen. */
fun EditText.showKeyboardDelayed() {
    postDelayed({ showKeyboard() }, 200)
}

fun Context.hideKeyboardFrom(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
