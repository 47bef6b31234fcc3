/*
 * A dialog fragment for writing a letter to another user, where each letter costs a fixed number
 * of points. When the view is created, it closes itself unless `user` was set, then shows the
 * user's point balance and wires up the cancel and send buttons. On send, it checks that the text
 * is not empty and that there are enough points, then asks for confirmation. On confirmation, it
 * calls the message API behind a progress indicator; when the response has a body, it shows a
 * toast, posts the reduced balance on the bus and closes.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import bus.RxBus

import event.PointChangedEvent

import app.points.LayoutDialogFragment

import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants

import app.room.RoomApiProvider
import app.room.TextValidator
import app.room.launchWithProgress

import java.text.NumberFormat

import kr.pelvara.common.friend.MessageForm
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.utils.showToast

class SendMailDialog : LayoutDialogFragment() {
  /**
   * Must be assigned before the view is created; if it is still null there, the dialog closes at
   * once.
   */
  var user: RanchatUserDto? = null
  /**
   * Must be non-null by the time a send is confirmed, because `sendContent` unwraps it with `!!`.
   */
  var recipientId: Long? = null

  init {
    setLayoutResId(DialogType.sendMail)
  }

  private fun onCancelClicked(view: View) {
    dismiss()
  }

  private fun onSendClicked(view: View) {
    val body = requireView().findViewById<EditText>(IdConstants.editContent).text.toString()
    // An empty body makes the click do nothing, with no message to the user.
    if (TextValidator.isEmpty(body)) {
      return
    }

    val persistentUser = user!!

    // A balance of 9 shows the not-enough-points toast and stops; a balance of 10 or more goes on
    // to confirmation.
    if (persistentUser.point < LetterPointRequired) {
      requireContext().showToast(StringIdConstants.notEnoughPoints)
      return
    }

    // The request goes out only from the positive button; the negative button just closes the
    // alert and leaves this dialog open.
    AlertDialog.Builder(requireContext())
        .setTitle(StringIdConstants.sendMailTitle)
        .setMessage(StringIdConstants.sendMailMessage)
        .setPositiveButton(StringIdConstants.confirm) { dialog, which -> onConfirmSend(body, dialog, which) }
        .setNegativeButton(StringIdConstants.cancel, null)
        .show()
  }

  private fun onConfirmSend(body: String, dialog: DialogInterface, which: Int) {
    sendContent(body)
  }

  private fun sendContent(body: String) {
    launchWithProgress(requireContext()) {
      val response = RoomApiProvider.api().sendMessage(MessageForm(recipientId!!, body))
      // When the response has no body, nothing happens and the dialog stays open.
      response.body()?.let {
        requireContext().showToast(StringIdConstants.mailSent)
        // Publish the point balance reduced by the cost of the letter
        RxBus.getInstance().post(PointChangedEvent(user!!.point - LetterPointRequired))
        dismiss()
      }
    }
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)

    val persistentUser = user
    // With no user there are no points to show, so the dialog closes instead.
    if (persistentUser == null) {
      dismiss()
      return
    }

    // Formatted with the default locale's number format.
    requireView().findViewById<TextView>(IdConstants.textPoint).text =
        NumberFormat.getInstance().format(persistentUser.point)
    requireView().findViewById<TextView>(IdConstants.textTitle).setText(StringIdConstants.sendMailTitle)

    requireView().findViewById<Button>(IdConstants.buttonCancel).setOnClickListener { view ->
      onCancelClicked(view)
    }

    requireView().findViewById<Button>(IdConstants.buttonSend).setOnClickListener { view ->
      onSendClicked(view)
    }
  }

  companion object {
    private const val LetterPointRequired = 10
  }
}
