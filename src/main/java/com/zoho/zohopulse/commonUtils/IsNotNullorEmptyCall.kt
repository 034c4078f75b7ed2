package com.zoho.zohopulse.commonUtils

/**
 * The call form isNotNullorEmpty(text) that the screens and adapters use beside
 * text.isNotNullorEmpty(): true when the text has at least one character.
 */
fun isNotNullorEmpty(value: String?): Boolean = value.isNotNullorEmpty()
