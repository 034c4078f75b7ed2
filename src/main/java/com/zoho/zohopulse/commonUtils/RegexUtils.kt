/*
 * Returns the first captured value matched in the text, or null when nothing matches.
 */
package com.zoho.zohopulse.commonUtils

object RegexUtils {
    fun extractFileId(input: String): String? {
        val regex = "fileId=([0-9]+)".toRegex()
        val matchResult = regex.find(input)
        return matchResult?.groupValues?.get(1)
    }
    fun extractFileFileId(input: String): String? {
        // Unlike extractFileId, the digits must sit in single quotes: "fileId='42'" gives "42".
        val regex = "fileId='([0-9]+)'".toRegex()
        val matchResult = regex.find(input)
        return matchResult?.groupValues?.get(1)
    }

    fun extractName(input: String): String? {
        val regex = "name=([a-zA-Z]+)".toRegex()
        val matchResult = regex.find(input)
        return matchResult?.groupValues?.get(1)
    }
}
