// Stand-in for RxPermissions (not served here): asks for Android permissions through a headless
// fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {
    /**
     * RxPermissions asks only once its Observable is subscribed; this asks at once, and a result
     * that arrives before anyone subscribes is lost.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { activity.supportFragmentManager.beginTransaction().add(it, TAG).commitNow() }
        return fragment.ask(arrayOf(*permissions))
    }

    class RequestFragment : Fragment() {
        private val result = PublishSubject.create<Boolean>()

        fun ask(permissions: Array<String>): Observable<Boolean> {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 42)
            return result.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            result.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
