package app.room

import android.app.Dialog
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.pelvara.common.utils.createLoadingDialog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * CoroutineScope 확장 함수
 *
 * - 기존 launch와 동일하게 사용 가능
 * - block 실행 전에 로딩 다이얼로그 표시
 * - block 실행 완료 후 다이얼로그 해제
 */
fun CoroutineScope.launchWithProgress(
    context: Context,
    coroutineContext: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return launch(coroutineContext, start) {
        var dialog: Dialog? = null
        // Dialogs must be created and shown on the main thread, whatever dispatcher the launch
        // itself uses.
        withContext(Dispatchers.Main) {
            // createLoadingDialog may return null; then nothing is shown and the later dismiss
            // does nothing.
            dialog = context.createLoadingDialog()?.also {
                it.show()
            }
        }
        // The block runs in the launched coroutine's own context, not on Main.
        try {
            block()
        } finally {
            // Dismissal switches back to Main for the same reason the dialog was shown there,
            // also when the block failed.
            withContext(NonCancellable + Dispatchers.Main) {
                dialog?.dismiss()
            }
        }
    }
}
