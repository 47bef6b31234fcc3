/*
 * Adapts EditText's TextWatcher to a single lambda that receives the text as a String.
 */
package app.room

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Calls onChanged with the text after each change. */
fun EditText.addTextChangedListener(onChanged: (String) -> Unit) {
    // This call passes a TextWatcher, so it resolves to EditText's own method and not back to this
    // extension.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) = onChanged(s.toString())
    })
}
