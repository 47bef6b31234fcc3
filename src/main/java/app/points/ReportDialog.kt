/*
 * Lets the user report a target by picking one of five reasons, with a free-text box shown only
 * for the third option. Checking any reason enables the report button. Taps on that button are
 * throttled, and the chosen button's tag becomes the report type. The report is posted under a
 * progress indicator only when targetId is set, and a response carrying data brings a toast and
 * closes the dialog.
 */
package app.points

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.lifecycleScope
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.RoomApiProvider
import app.room.TextValidator
import app.room.launchWithProgress
import kr.pelvara.common.utils.showToast
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class ReportDialog : BaseDialogFragment() {
    /**
     * The caller must assign this before the report button is pressed; while it is null, taps pass
     * validation but send nothing.
     */
    var targetId: Long? = null

    init {
        setLayoutResId(DialogType.REPORT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checking a different option hides the box again but keeps its text, which is still sent
        // as other with that report.
        requireView().findViewById<RadioGroup>(IdConstants.reasonGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<EditText>(IdConstants.editTextOther).visibility =
                    if (checkedId == requireView().findViewById<AppCompatRadioButton>(IdConstants.radioThirdOption).id) View.VISIBLE else View.GONE
            }

        // Each of these five listeners fires on both check and uncheck, so once any reason has
        // been chosen the button stays enabled; before that it keeps the state the layout gives
        // it.
        requireView().findViewById<AppCompatRadioButton>(IdConstants.radioFirstOption)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<Button>(IdConstants.buttonReport).isEnabled = true
            }
        requireView().findViewById<AppCompatRadioButton>(IdConstants.radioSecondOption)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<Button>(IdConstants.buttonReport).isEnabled = true
            }
        requireView().findViewById<AppCompatRadioButton>(IdConstants.radioThirdOption)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<Button>(IdConstants.buttonReport).isEnabled = true
            }
        requireView().findViewById<AppCompatRadioButton>(IdConstants.radioFourthOption)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<Button>(IdConstants.buttonReport).isEnabled = true
            }
        requireView().findViewById<AppCompatRadioButton>(IdConstants.radioFifthOption)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<Button>(IdConstants.buttonReport).isEnabled = true
            }

        requireView().findViewById<Button>(IdConstants.buttonCancel).setOnClickListener {
            dismiss()
        }

        // throttleFirst passes the first click and drops others within the next 1500 ms, so a
        // quick double tap yields one submission.
        requireView().findViewById<Button>(IdConstants.buttonReport).clicks().throttleFirst(
            1500L,
            TimeUnit.MILLISECONDS
        ).subscribe {
            val dialog = this@ReportDialog.dialog!!
            // The selected radio button carries the report type in its tag
            val radioButtonId = dialog.findViewById<View>(
                requireView().findViewById<RadioGroup>(IdConstants.reasonGroup)
                    .checkedRadioButtonId
            )
            val reportType = radioButtonId.tag as String

            val reportText = requireView().findViewById<EditText>(IdConstants.editTextOther).text.toString()

            // Only the DIRECT type requires the text to pass TextValidator; other types send
            // whatever the box holds, even if it is empty.
            if (reportType == "DIRECT" && !TextValidator.isValid(reportText)) {
                requireContext().showToast(StringIdConstants.REPORT_TEXT_REQUIRED,
                    Toast.LENGTH_LONG
                )
                return@subscribe
            }

            // Launched in the view lifecycle scope, so the request is tied to this dialog's view;
            // the dialog stays open unless the response has data.
            targetId?.let { targetId ->
                viewLifecycleOwner.lifecycleScope.launchWithProgress(
                    context = requireContext()
                ) {
                    val response = RoomApiProvider.api().submitReport(
                        targetId = targetId,
                        reportType = reportType,
                        other = reportText,
                    )
                    if (response.data != null) {
                        requireContext().showToast(StringIdConstants.REPORT_SUBMITTED,
                            Toast.LENGTH_LONG
                        )
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
