/*
 * Loads the user's point balance and keeps the amount field a normalized integer. It then sends a
 * transfer to targetUserId. The balance is stored in point, which gates the transfer button and
 * gives the new balance posted on RxBus after success.
 */
package app.points

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import bus.RxBus
import event.PointChangedEvent
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.addTextChangedListener
import app.room.RoomApiProvider
import app.room.launchWithProgress
import kotlinx.coroutines.launch
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.utils.showToastText

class PointTransferDialog : BaseDialogFragment() {

    /**
     * This must be set before the transfer click, because onTransferClick dereferences it with !!.
     */
    var targetUserId: Long? = null
    var nickname: String = ""
    /**
     * This stays 0 until getUserInfo returns, so the range 1..point is empty and the transfer
     * button stays disabled until then.
     */
    private var point: Int = 0

    init {
        setLayoutResId(DialogType.pointTransfer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launch {
            val response = RoomApiProvider.api().getUserInfo()
            response.data?.let { user: RanchatUserDto ->
                point = user.point
                view.findViewById<TextView>(IdConstants.textViewCurrentPoint).text = user.point.toString()
                view.findViewById<EditText>(IdConstants.editTextPointAmount).isEnabled = true
            }
        }

        // Keeps the amount field a plain integer and enables transfer only within the available points
        view.findViewById<EditText>(IdConstants.editTextPointAmount).addTextChangedListener { editable ->
            val text = editable.toString()
            val number = text.toIntOrNull()

            // Empty or non-numeric input, including numbers beyond the Int range, is reset to "0"
            // with the caret after it. Setting the text fires this listener again, and "0" then
            // passes unchanged.
            if (number == null) {
                view.findViewById<EditText>(IdConstants.editTextPointAmount).run {
                    setText("0")
                    setSelection(1)
                }
                return@addTextChangedListener
            }

            // Leading zeros are stripped: "007" parses to 7 and is rewritten as "7". The rewrite
            // re-enters the listener, which then passes this check.
            if (text != number.toString()) {
                view.findViewById<EditText>(IdConstants.editTextPointAmount).run {
                    setText(number.toString())
                    setSelection(number.toString().length)
                }
            }

            // With point 50, the amounts 0, -3 and 51 disable the button, and 50 enables it.
            view.findViewById<Button>(IdConstants.buttonTransfer).isEnabled = number in 1..point
        }

        view.findViewById<Button>(IdConstants.buttonTransfer).setOnClickListener(this::onTransferClick)
        view.findViewById<Button>(IdConstants.buttonCancel).setOnClickListener(this::onCancelClick)
    }

    private fun onTransferClick(view: View) {
        // toInt depends on the listener leaving a valid integer here, which the button's enabled
        // range requires.
        val amount = requireView().findViewById<EditText>(IdConstants.editTextPointAmount).text.toString().toInt()

        launchWithProgress(context = requireContext()) {
            val response = RoomApiProvider.api().transferPoint(targetUserId!!, amount)

            // Only a non-null data posts the event, shows the toast and dismisses; otherwise the
            // dialog stays open. The new balance is computed locally, so a balance of 50 and a
            // transfer of 20 post 30.
            if (response.data != null) {
                RxBus.getInstance().post(PointChangedEvent(point - amount))
                requireContext().showToastText(getString(StringIdConstants.transferSuccess, nickname, amount)
                )
                dismiss()
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
