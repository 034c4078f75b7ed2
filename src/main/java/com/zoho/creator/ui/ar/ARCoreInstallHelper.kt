/*
 * Drives ARCore installation for an activity. The first request may send the user to the install
 * flow, which leaves the activity. The helper therefore observes the lifecycle and asks again on
 * each resume until ARCore reports installed or the request throws. Either outcome removes the
 * observer and notifies the listener once.
 */
package com.zoho.creator.ui.ar

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableException

class ARCoreInstallHelper(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val arCoreInstallListener: ARCoreInstallListener
) : LifecycleEventObserver {
    private var mInstallRequested = false

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun startARCoreInstallRequest() {
        requestInstall()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && mInstallRequested) {
            requestInstall()
        }
    }

    private fun requestInstall() {
        try {
            // The second argument is true only until INSTALL_REQUESTED has been seen. Retries on
            // resume then check the outcome instead of opening the prompt again.
            when (ArCoreApk.getInstance().requestInstall(
                    activity, !mInstallRequested,
                    ArCoreApk.InstallBehavior.REQUIRED,
                    ArCoreApk.UserMessageType.USER_ALREADY_INFORMED
                )) {
                ArCoreApk.InstallStatus.INSTALL_REQUESTED -> {
                    mInstallRequested = true
                }
                ArCoreApk.InstallStatus.INSTALLED -> {
                    onARCoreInstalled()
                }
            }
        } catch (ex: UnavailableException) {
            onARCoreInstallFailed()
        } catch (ex: Exception) {
            onARCoreInstallFailed()
        }
    }

    private fun onARCoreInstalled() {
        lifecycleOwner.lifecycle.removeObserver(this)
        arCoreInstallListener.onARCoreInstalled()
    }

    private fun onARCoreInstallFailed() {
        lifecycleOwner.lifecycle.removeObserver(this)
        arCoreInstallListener.onARCoreInstallFailed()
    }

    interface ARCoreInstallListener {
        fun onARCoreInstalled()
        fun onARCoreInstallFailed()
    }
}
