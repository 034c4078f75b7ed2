/*
 * Wraps a platform Toast so that show(true) can cancel whichever ZCToast was shown last, in any
 * screen; the factories only build the wrapper, and a single weak reference in the companion holds
 * the toast shown last.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import java.lang.ref.WeakReference

/**
 * Toast of the creator screens. show(true) first cancels the ZCToast still on screen, so repeated
 * errors (such as no network) do not queue up.
 */
class ZCToast private constructor(private val toast: Toast) {

    @JvmOverloads
    fun show(cancelPrevious: Boolean = false) {
        if (cancelPrevious) {
            // The reference is weak, so a toast no longer held elsewhere may already be collected;
            // get() then returns null and nothing is cancelled.
            lastShown?.get()?.cancel()
        }
        // Recorded even when cancelPrevious is false, so a later show(true) can cancel this toast.
        lastShown = WeakReference(toast)
        toast.show()
    }

    fun cancel() {
        toast.cancel()
    }

    companion object {

        private var lastShown: WeakReference<Toast>? = null

        @JvmStatic
        @JvmOverloads
        fun makeText(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT): ZCToast {
            return ZCToast(Toast.makeText(context, text, duration))
        }

        @JvmStatic
        @JvmOverloads
        fun makeText(context: Context, @StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT): ZCToast {
            return ZCToast(Toast.makeText(context, resId, duration))
        }

        @JvmStatic
        @JvmOverloads
        fun showText(context: Context, @StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
            // Resolves the string first and shows without cancelling the previous toast.
            makeText(context, context.getString(resId), duration).show()
        }
    }
}
