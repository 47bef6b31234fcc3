/*
 * Shows a dialog for writing a greeting. Save trims the text, stores it with GreetingRepository,
 * tells the caller, then dismisses; Cancel only dismisses.
 */
package dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.points.LayoutDialogFragment
import app.resources.DialogType
import app.resources.IdConstants
import app.room.TextValidator
import repository.GreetingRepository

/** Writes a new greeting and keeps it. */
class AddGreetingDialog : LayoutDialogFragment() {
    /**
     * No-op by default, so the dialog works even when setOnComplete is never called.
     */
    private var onComplete: () -> Unit = {}

    init {
        // The layout is chosen in init, before any view is created.
        setLayoutResId(DialogType.dialogAddGreeting)
    }

    fun setOnComplete(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(IdConstants.buttonCancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(IdConstants.buttonSave).setOnClickListener {
            val text = view.findViewById<EditText>(IdConstants.editTextGreeting).text.toString().trim()
            // Blank text leaves the dialog open and stores nothing.
            if (TextValidator.isEmpty(text)) return@setOnClickListener
            GreetingRepository.add(text)
            // Runs after add, so the caller already sees the new greeting when it reloads.
            onComplete()
            dismiss()
        }
    }
}
