package com.zoho.creator.a.utils

import android.os.Build
import java.io.File

object DeviceUtil {

    /**
     * A build signed with test keys, or an su binary or Superuser app on the system, marks the
     * device as rooted.
     */
    fun isDeviceRooted(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) {
            return true
        }
        val paths = arrayOf("/system/app/Superuser.apk", "/system/xbin/su", "/system/bin/su", "/sbin/su")
        return paths.any { File(it).exists() }
    }
}
