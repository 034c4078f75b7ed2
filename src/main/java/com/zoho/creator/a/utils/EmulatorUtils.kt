package com.zoho.creator.a.utils

import android.os.Build

object EmulatorUtils {

    /**
     * The build's fingerprint, model, hardware or product names an emulator image.
     */
    fun isEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT ?: ""
        val model = Build.MODEL ?: ""
        val hardware = Build.HARDWARE ?: ""
        val product = Build.PRODUCT ?: ""
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") ||
                model.contains("Emulator") || model.contains("Android SDK built for") ||
                hardware == "goldfish" || hardware == "ranchu" ||
                product.contains("sdk") || product.contains("emulator")
    }
}
