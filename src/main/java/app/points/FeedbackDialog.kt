/*
 * Collects free-text feedback and sends it to the server with a block of app and device details
 * appended. The send button is enabled only while the text box is non-empty. A tap trims the text,
 * skips blank input, then posts it under a progress indicator, and shows a toast and closes the
 * dialog once the response carries data.
 */
package app.points

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.addTextChangedListener
import app.room.launchWithProgress
import app.user.UserManager
import kr.pelvara.common.utils.versionName
import kr.pelvara.common.utils.showToast

class FeedbackDialog : LayoutDialogFragment() {

    init {
        setLayoutResId(DialogType.FEEDBACK)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This check runs on the untrimmed text, so spaces alone enable the button; the click
        // handler trims the text and checks it again.
        requireView().findViewById<EditText>(IdConstants.editTextFeedback)
            .addTextChangedListener {
                requireView().findViewById<Button>(IdConstants.buttonSend).isEnabled =
                    it.isNotEmpty()
            }

        requireView().findViewById<Button>(IdConstants.buttonSend).setOnClickListener {
            val feedbackDataText =
                requireView().findViewById<EditText>(IdConstants.editTextFeedback).text.toString()
                    .trim()
            if (feedbackDataText.isBlank()) return@setOnClickListener

            val appVersion = context!!.versionName
            // trimIndent drops the empty first and last lines and strips the shared indentation,
            // so the block starts with an empty line, then a dashed separator, then one labelled
            // line each for version, device, user key, SDK level and manufacturer.
            val feedList = """
                            
                            -------------------------
                            
                            App Version : $appVersion
                            Device : ${Build.DEVICE}
                            User Key : ${UserManager.userKey()}
                            OS : ${Build.VERSION.SDK_INT}
                            MANUFACTURER : ${Build.MANUFACTURER}
                            """.trimIndent()

            launchWithProgress(
                context = requireContext(),
            ) {
                val response =
                    RoomApiProvider.api().sendFeedback(
                        content = feedbackDataText + feedList
                    )
                // Only a non-null data field counts as success; otherwise the dialog stays open
                // with the typed text kept, so the user can send it again.
                if (response.data != null) {
                    requireContext().showToast(
                        StringIdConstants.FEEDBACK_SENT,
                        Toast.LENGTH_SHORT
                    )
                    dismiss()
                }
            }
        }
        requireView().findViewById<Button>(IdConstants.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
