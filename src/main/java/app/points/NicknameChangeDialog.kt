/*
 * Shows a dialog for changing the user's nickname, in which the text field drops whitespace as it
 * is typed and Save is enabled only when text remains. Save sends the nickname to the server with
 * a progress indicator, and a response with data dismisses the dialog and passes the new nickname
 * to onTextChanged; Cancel only dismisses.
 */
package app.points

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.TextValidator
import app.room.addTextChangedListener
import app.room.launchWithProgress

class NicknameChangeDialog : BaseDialogFragment() {

    init {
        setLayoutResId(DialogType.dialog_nickname_change)
    }

    /**
     * Called with the saved nickname only after the server accepts the change, never while the
     * field is edited.
     */
    var onTextChanged: (String) -> Unit = { }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(IdConstants.editTextNickname).also {
            it.hint = getString(StringIdConstants.nickname_hint)
            it.addTextChangedListener { changed ->
                val text = changed.replace(Regex("\\s+"), "")
                // Typing "a b" rewrites the field to "ab"; setText fires this listener again, but
                // that pass finds nothing to strip and does not loop, and setSelection moves the
                // cursor back to the end.
                if (changed != text) {
                    requireView().findViewById<EditText>(IdConstants.editTextNickname).also {
                        it.setText(text)
                        it.setSelection(text.length)
                    }
                }
                requireView().findViewById<Button>(IdConstants.buttonSave).also {
                    it.isEnabled = text.isNotEmpty()
                }
            }
        }
        requireView().findViewById<Button>(IdConstants.buttonSave).setOnClickListener(::onSaveClicked)
        requireView().findViewById<Button>(IdConstants.buttonCancel).setOnClickListener(::onCancelClicked)
    }

    private fun onSaveClicked(view: View) {
        // Trims characters up to and including space from both ends as a second check on the text.
        val nickname = requireView().findViewById<EditText>(IdConstants.editTextNickname).text.toString().trim { it <= ' ' }
        if (TextValidator.isEmpty(nickname)) return

        launchWithProgress(requireContext()) {
            val result = RoomApiProvider.api().changeNickname(nickname)
            // A response without data keeps the dialog open with the entered nickname.
            if (result.data == null) return@launchWithProgress

            dismiss()
            onTextChanged(nickname)
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }
}
