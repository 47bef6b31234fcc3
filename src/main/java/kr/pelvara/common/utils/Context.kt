/*
 * Context extension helpers: color lookup, toasts, a Play services check and app version lookup
 * with fallback values. A non-cancelable spinner dialog dismisses itself when its owning activity
 * is destroyed. A payment screen is launched by a class name read from a string resource, falling
 * back to PaymentActivity when that class cannot be loaded.
 */
package kr.pelvara.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.resources.Drawables
import app.resources.StringIdConstants
import common.Common
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kr.pelvara.common.payment.PaymentActivity

fun Context.getColorCompat(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * The auto-dismiss observer is only added when the receiver is a ComponentActivity. For other
 * contexts the caller must dismiss the dialog. The dialog is returned unshown.
 */
fun Context.createLoadingDialog(transparentBackground: Boolean = true): Dialog {
    val dialog = Dialog(this)
    (this as? ComponentActivity)?.lifecycle?.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if (dialog.isShowing)
                dialog.dismiss()
        }
    })
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(ProgressBar(this))
    dialog.setCancelable(false);
    dialog.window!!.decorView.setBackgroundResource(Drawables.dialog_background);
    // With the default true, the dim amount is 0, so the screen behind the spinner is not
    // darkened.
    if (transparentBackground) {
        dialog.window!!.setDimAmount(0f)
        dialog.window!!.setBackgroundDrawableResource(Drawables.dialog_background);
    }
    return dialog
}

fun Context.showLoadingDialog(transparentBackground: Boolean = true): Dialog {
    val dialog = createLoadingDialog(transparentBackground)
    dialog.show()
    return dialog
}

/**
 * Falls back to 0 if the package manager cannot find this app's own package.
 */
val Context.versionCode: Int
    get() {
        try {
            val pInfo: PackageInfo = this.packageManager.getPackageInfo(this.packageName,
                0)
            return pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

/**
 * Falls back to an empty string in the same case.
 */
val Context.versionName: String
    get() {
        try {
            val pInfo: PackageInfo = this.packageManager.getPackageInfo(this.packageName,
                0)
            return pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

/**
 * The receiver must be an Activity, or the cast throws. The input method service is taken from
 * Common.context, not from the receiver.
 */
fun Context.hideKeyboard() {
    val view = (this as Activity).window.decorView.findViewById<View>(android.R.id.content)
    val imm: InputMethodManager =
        Common.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showToast(@StringRes messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, messageId, duration).show()
}

fun Context.showToastText(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Context.isPlayServicesAvailable(): Boolean {
    // True only when the check returns SUCCESS.
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

/**
 * The class is loaded by name from the string resource. Only ClassNotFoundException triggers the
 * PaymentActivity fallback.
 */
fun Context.startPaymentActivity() {
    val className = getString(StringIdConstants.payment_activity)

    try {
        val activityClass = Class.forName(className)
        val intent = Intent(this, activityClass)
        startActivity(intent)
    } catch (e: ClassNotFoundException) {
        val defaultActivityClass = PaymentActivity::class.java
        val defIntent = Intent(this, defaultActivityClass)
        startActivity(defIntent)
    }
}
