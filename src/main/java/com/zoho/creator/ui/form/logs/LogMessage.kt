/*
 * Builds one log line stamped with its creation time, the place and the text, ending in a newline.
 */
package com.zoho.creator.ui.form.logs

import java.util.Date

class LogMessage(val occurredPlace:String, val logMessage:String) {
    val message: String
    init {
        message = "Time: ${Date()}  Place: $occurredPlace    Message: $logMessage\n"
    }
}
