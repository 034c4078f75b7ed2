/*
 * Appends form log lines to a per-form text file in the user's private directory. On a crash
 * report, it sends the file's content with the exception and then deletes the file.
 * writeLogMessage launches a coroutine that hands each line to an actor, which writes lines one at
 * a time. A pending-write counter rises before the launch and falls when a write ends or the line
 * is dropped. The report waits until the counter reaches zero, so lines handed in earlier are
 * written or dropped first. File errors are swallowed, and getInstance makes a new object on each
 * call.
 */
package com.zoho.creator.ui.form.logs

import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private const val fileNameSuffix = "_FormLogs.txt"
class LogsUtil private constructor(val formName:String, val scope: CoroutineScope){

    /**
     * The name is formName plus the suffix, so two instances for the same form name share one
     * file.
     */
    private val fileName = formName + fileNameSuffix
    private var logFile:File? = null

    // Number of log lines handed to writeLogMessage whose write has not finished yet
    private val pendingWrites = MutableStateFlow(0)

    /**
     * The lock makes the read and write of value one step, so concurrent increments and decrements
     * are not lost.
     */
    private fun changePendingWrites(delta: Int) {
        synchronized(pendingWrites) { pendingWrites.value += delta }
    }

    init {
        try {
            val file  = File(ZCFileUtil.getUserPrivateDirectory(), fileName)
            // createNewFile leaves an existing file in place, so new lines are appended to it. If
            // this throws, logFile stays null, and later writes, reads and deletes do nothing.
            file.createNewFile()
            if(file.exists()){
                logFile = file
            }
        }catch (e:Exception){}
    }

    // Serializes file writes so log lines are appended one at a time
    private val logActor: SendChannel<LogMessage> = scope.actor<LogMessage> {
        for(log in channel) {
            try {
                writeLogToFile(log)
            } finally {
                changePendingWrites(-1)
            }
        }
    }

    fun writeLogMessage(log:LogMessage) {
        try {
            // Counted before launch, so a report that starts waiting now already sees this line as
            // pending.
            changePendingWrites(1)
            scope.launch {
                var sent = false
                try {
                    logFile?.let {logFile->
                        if(logFile.exists() || logFile.createNewFile()) {
                            logActor.send(log)
                            sent = true
                        }
                    }
                } finally {
                    // When the file is missing and cannot be recreated, or send fails, the count
                    // is undone here so the waiting report is not blocked forever.
                    if(!sent) changePendingWrites(-1)
                }
            }
        }catch (e:Exception){}
    }

    private suspend fun writeLogToFile(log: LogMessage) {
        try {
            // The true flag opens the file in append mode, so earlier lines are kept.
            val fileWriter = FileWriter(logFile!!, true)
            val printWriter = PrintWriter(fileWriter)
            printWriter.write(log.message)
            printWriter.close()
        }catch (e:Exception){}
    }

    fun deleteLogFile() {
        try {
            logFile?.let {file ->
                if (file.exists()){
                    file.delete()
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }


    fun readLogFile():String{
        var data:String? = null
        try {
            logFile?.let {
                if(it.exists()){
                    data = ZOHOCreator.readResponseFromFile(it)
                }
            }
        }catch (e:Exception) {}
        // Returns an empty string when there is no file or the read fails.
        return data?:""
    }

    fun addJAnalyticsNonFatelExceptionWithLog(exception: Throwable) {
        scope.launch {
            // Suspends until every pending write has finished. The file is deleted after
            // reporting, so the next report starts from an empty log.
            pendingWrites.first { it == 0 }
            val logData = readLogFile()
            ZOHOCreator.addJAnalyticsNonFatelException("Form crash: $logData",exception)
            deleteLogFile()
        }
    }

    companion object {
        fun getInstance(formName:String, scope: CoroutineScope): LogsUtil {
            return LogsUtil(formName, scope)
        }
    }

}
