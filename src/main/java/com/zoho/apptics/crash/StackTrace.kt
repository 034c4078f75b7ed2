/*
 * Builds JSON crash reports for the crash tracker. A Throwable is turned into a text trace of at
 * most ten chained causes, then wrapped with device and session fields read from AppticsModule and
 * AppticsCrashTracker. ANR reports instead read the trace stream of an ApplicationExitInfo and
 * keep only the block from the main thread onward. Both builders take custom properties from the
 * argument, else from the tracker, else an empty object. makeStrace and getThreadName split trace
 * text into ANRTrace entries keyed by quoted thread name.
 */
package com.zoho.apptics.crash

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.exceptions.PlatformCrashType
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.json.JSONObject

internal object StackTrace {

    const val MAX_STACK_TRACE_LENGTH = 100000
    private const val CAUSE_DEPTH= 0x0a

    /**
     * A null message becomes an empty issue name; platformType keeps its NATIVE_CRASH default, so
     * such reports carry errortype "native".
     */
    fun buildException(
        throwable: Throwable,
        customProperties: JSONObject? = null
    ): JSONObject {

        return buildException(
            issueName = throwable.message.orEmpty(),
            stackTrace = processThrowable(throwable),
            customProperties = customProperties
        )
    }

    fun buildException(
        issueName: String,
        stackTrace: String,
        platformType : PlatformCrashType = PlatformCrashType.NATIVE_CRASH,
        customProperties: JSONObject? = null
    ): JSONObject {
        val currentTime = getCurrentTime()
        // The when has no else, so it covers every PlatformCrashType value, each mapped to the
        // errortype tag sent with the report.
        val errorType = when (platformType){
            PlatformCrashType.NATIVE_CRASH -> { "native"}
            PlatformCrashType.JS_CRASH -> {"reactnative"}
            PlatformCrashType.FLUTTER_CRASH -> {"flutter"}
        }
        return JSONObject().apply {
            put("networkstatus", AppticsModule.networkStatus)
            put("serviceprovider", AppticsModule.serviceProvider)
            put("orientation", AppticsModule.orientation.value)
            put("batterystatus", AppticsModule.batteryLevelIn)
            put("edge", AppticsModule.edgeStatus)
            put("ram", AppticsModule.totalRAM)
            put("rom", AppticsModule.getROM())
            put("sessionstarttime", AppticsModule.sessionStartTime)

            // The explicit argument wins over the tracker's global properties; the empty fallback
            // keeps the key present as an object.
            val customPropertyBag = customProperties
                ?: AppticsCrashTracker.customProperties ?: JSONObject()

            put("customproperties", customPropertyBag)
            put("issuename",issueName)
            put("screenname", AppticsCrashTracker.getCurrentActivityName())
            // happenedat and listofhappenedtime share the single time taken above, so a
            // one-occurrence report (happenedcount 1) has matching values.
            put("happenedat", currentTime)
            put("message", stackTrace)
            put("happenedcount", 1)
            put("listofhappenedtime", currentTime)
            put("errortype", errorType)
        }
    }

    /**
     * Output follows the JVM printStackTrace layout: "Name: message", one "\n\tat
     * class.method(file:line)" per frame, and "\nCaused by: " before each chained cause. The bytes
     * written into StackTraceBuffer are read back and decoded as UTF-8.
     */
    fun processThrowable(throwable: Throwable): String {
        return StackTraceBuffer().apply {
            var cause: Throwable? = throwable
            var depth = 0x01
            // depth runs from 1 to 10, so a chain of twelve throwables yields only the first ten.
            // The limit also stops a cause chain that loops back on itself.
            while (depth <= CAUSE_DEPTH && cause != null) {
                if (depth > 0x01) {
                    write("\nCaused by: ".toByteArray())
                }
                // A null canonical name (anonymous or local class) prints as empty, and a null
                // message prints as the text "null".
                write("${cause.javaClass.canonicalName.orEmpty()}: ${cause.message}".toByteArray())
                cause.stackTrace.forEach {
                    write("\n\tat ${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})".toByteArray())
                }
                cause = cause.cause
                depth++
            }
        }.toByteArray().toString(Charsets.UTF_8)
    }

    /**
     * Returns null only when no trace stream could be obtained. A stream without an end marker
     * still yields a report whose message is empty. The caller supplies the timestamp,
     * sessionstarttime is fixed at 0, and errortype is always "native".
     */
    fun buildANR(
        applicationExitInfo: ApplicationExitInfo,
        timestamp: Long,
        issueName: String?,
        customProperties: JSONObject? = null
    ) : JSONObject? {

        val errorDetail = getFullStackTrace(applicationExitInfo) ?: return null

        val jsonObject = JSONObject()
        jsonObject.put("issuename", issueName)
        jsonObject.put("happenedat", timestamp)
        val customPropertyBag = customProperties
            ?: AppticsCrashTracker.customProperties ?: JSONObject()
        jsonObject.put("customproperties", customPropertyBag)
        jsonObject.put("screenname", AppticsCrashTracker.getCurrentActivityName())
        jsonObject.put("sessionstarttime", 0L)
        jsonObject.put("ram", AppticsModule.totalRAM)
        jsonObject.put("rom", AppticsModule.getROM())
        jsonObject.put("edge", AppticsModule.edgeStatus)
        jsonObject.put("batterystatus", AppticsModule.batteryLevelIn)
        jsonObject.put("orientation", AppticsModule.orientation.value)
        jsonObject.put("serviceprovider", AppticsModule.serviceProvider)
        jsonObject.put("networkstatus", AppticsModule.networkStatus)
        jsonObject.put("message", errorDetail)
        jsonObject.put("happenedcount", 1)
        jsonObject.put("errortype", "native")
        jsonObject.put("listofhappenedtime", timestamp)
        return jsonObject
    }

    /**
     * Copying starts at the first line containing "\"main\" " and keeps every later line,
     * including other threads' headers, until a line containing "----- end", which is not copied.
     * For example, the lines header, "\"main\" prio=5", "  at a.b", "----- end" give the two
     * middle lines. An end marker before any main line yields an empty string.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getFullStackTrace(applicationExitInfo: ApplicationExitInfo) : String? {

        // An IOException is logged and handled like a missing stream.
        val errorStream = try {
            applicationExitInfo.traceInputStream
        }catch (ex: IOException){
            DebugLogger.error("AppticsCrash Tracker - An error occurred while retrieving the ANR stack trace.",ex)
            null
        }

        errorStream ?: return null

        var line: String
        var isMainTrace = false
        val reader =
            BufferedReader(
                InputStreamReader(errorStream, StandardCharsets.UTF_8)
            )
        val anrDetails = StringBuilder()
        var isANREnd = false
        line = ""
        // readLine returns null at end of stream; otherwise the also block stores the line for the
        // checks below.
        while (reader.readLine()?.also { line = it}!=null) {
            if (line.contains("\"main\" ")) {
                isMainTrace = true
            }
            if (line.contains("----- end")) {
                isANREnd = true
            }
            if (isANREnd) {
                break
            }
            if (isMainTrace) {
                anrDetails.append("$line\n")
            }
        }
        reader.close()
        // Without an end marker the trace is treated as empty
        return if (isANREnd) anrDetails.toString() else ""
    }

    /**
     * Returns the first quoted span with its quotes kept: "\"main\" prio=5" gives "\"main\"".
     * Returns null when the text has no pair of quotes.
     */
    private fun getThreadName(enter: String): String? {
        val pattern = "\"(.*?)\""
        val matcher = pattern.toRegex().find(enter, 0)
        return matcher?.value
    }

    /**
     * Entries that are empty or have no quoted thread name are dropped; the rest keep their input
     * order.
     */
    private fun makeStrace(listOfTrace: List<String>): ArrayList<ANRTrace> {
        val uncaughtTraces = ArrayList<ANRTrace>()
        for (enTrace in listOfTrace) {
            if (enTrace.isNotEmpty()) {
                val threadName = getThreadName(enTrace)
                if (threadName != null) {
                    uncaughtTraces.add(ANRTrace(threadName, enTrace))
                }
            }
        }
        return uncaughtTraces
    }

}
