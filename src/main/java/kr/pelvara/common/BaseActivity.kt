package kr.pelvara.common

import android.util.Log
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Base of every screen: RxLifecycle binding plus a main-thread coroutine scope that ends with the
 * activity. A failed call is logged; its dialog or toast comes from the HTTP interceptors.
 */
open class BaseActivity : RxAppCompatActivity(), CoroutineScope {
    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the others. Uncaught failures
     * reach the handler and are logged.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.w("BaseActivity", e) }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched from this screen once it is destroyed.
        cancel()
    }
}
