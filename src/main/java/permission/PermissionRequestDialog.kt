/*
 * Shows a dialog that lists the permissions it was handed, each by its system label, and runs the
 * stored action when the user confirms. Call both setters before the dialog is created, because
 * onCreateDialog reads them; without them the list is empty and confirming does nothing.
 */
package permission

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import kr.pelvara.common.R

/** Tells which permissions a feature needs, then asks for them. */
class PermissionRequestDialog : AppCompatDialogFragment() {
    /**
     * Stays a no-op until it is set, and the cancel button never calls it.
     */
    private var requestAction: () -> Unit = {}
    private var permissions: List<String> = emptyList()

    fun setRequestAction(action: () -> Unit) {
        requestAction = action
    }

    fun setPermissions(permissions: List<String>) {
        this.permissions = permissions
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val manager = requireContext().packageManager
        // If the package manager cannot describe a permission, it is shown by its raw name
        // instead.
        val names = permissions.joinToString("\n") { permission ->
            runCatching { manager.getPermissionInfo(permission, PackageManager.GET_META_DATA).loadLabel(manager) }.getOrDefault(permission)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_request_title)
            .setMessage(names)
            .setPositiveButton(R.string.confirm) { _, _ -> requestAction() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
