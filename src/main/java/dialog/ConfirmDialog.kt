/*
 * Builds an alert with confirm and cancel buttons, and both report to onConfirm as true or false.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kr.pelvara.common.R

/** Asks "are you sure?" and reports the answer; work it starts outlives the dialog. */
class ConfirmDialog : AppCompatDialogFragment(), CoroutineScope {
    private var onConfirm: (Boolean) -> Unit = {}

    /**
     * With a SupervisorJob, one failed child does not cancel the others, and the work runs on the
     * main thread.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    fun setOnConfirm(onConfirm: (Boolean) -> Unit) {
        this.onConfirm = onConfirm
    }

    /**
     * Closing the dialog any other way than with its two buttons never calls onConfirm.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.confirm_message)
        .setPositiveButton(R.string.confirm) { _, _ -> onConfirm(true) }
        .setNegativeButton(R.string.cancel) { _, _ -> onConfirm(false) }
        .create()
}
