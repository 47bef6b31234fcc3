/*
 * Shows dialogs over an activity, either a simple alert built with AlertDialog or a DialogFragment
 * added by a fragment transaction.
 */
package app.room

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object DialogHelper {
    /** An alert over the given activity; nothing is shown without one. */
    fun showDialog(
        activity: Activity?,
        title: String? = null,
        message: String,
        positiveText: String? = null,
        onPositive: (() -> Unit)? = null,
    ) {
        // A null or finishing activity shows nothing, and onPositive never runs.
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText ?: activity.getString(android.R.string.ok)) { _, _ -> onPositive?.invoke() }
            .show()
    }

    /**
     * commit() throws IllegalStateException if the activity has already saved its state.
     */
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String) =
        activity.supportFragmentManager.beginTransaction().add(dialog, tag).commit()
}
