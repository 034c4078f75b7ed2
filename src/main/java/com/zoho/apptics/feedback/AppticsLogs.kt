/*
 * Builds the two optional parts of a feedback each time they are read: logsList runs logcat and
 * wraps every printed line, and diagnosticsList builds headed rows from the core module's device
 * state. So isLogsAvailable runs logcat again, and isDiagnosticsAvailable is always true because
 * the diagnostics list has fixed entries.
 */
package com.zoho.apptics.feedback

import android.os.Build
import android.os.Process
import com.zoho.apptics.core.AppticsModule

/** One line of the logs or diagnostics shown and sent with a feedback. */
class AppticsLog(val log: String, val isHeader: Boolean = false)

/**
 * The logs (this process's logcat) and diagnostics (device state) a feedback may include.
 */
object AppticsLogs {

    val logsList: List<AppticsLog>
        get() = try {
            // -d dumps the log and exits, -t 500 keeps the last 500 lines, and --pid limits the
            // output to this process, so readLines reaches an end.
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", "500", "--pid=${Process.myPid()}"))
            try {
                // Nothing is sent to logcat, so its input is closed at once.
                process.outputStream.close()
                process.inputStream.bufferedReader().use { it.readLines() }.map { AppticsLog(it) }
            } finally {
                process.errorStream.close()
                process.destroy()
            }
        } catch (e: Exception) {
            // Any failure to start or read logcat gives an empty list.
            emptyList()
        }

    val diagnosticsList: List<AppticsLog>
        get() = listOf(
            AppticsLog("Device", true),
            AppticsLog("Model: ${Build.MANUFACTURER} ${Build.MODEL}"),
            AppticsLog("OS version: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"),
            AppticsLog("App", true),
            AppticsLog("App version: ${AppticsModule.appVersionName}"),
            AppticsLog("State", true),
            AppticsLog("Network status: ${AppticsModule.networkStatus}"),
            AppticsLog("Battery: ${AppticsModule.batteryLevelIn}%"),
            AppticsLog("Orientation: ${AppticsModule.orientation.name}"),
            AppticsLog("RAM: ${AppticsModule.totalRAM} MB"),
            AppticsLog("Storage: ${AppticsModule.getROM()} MB")
        )

    val isLogsAvailable: Boolean
        get() = logsList.isNotEmpty()

    val isDiagnosticsAvailable: Boolean
        get() = diagnosticsList.isNotEmpty()
}
