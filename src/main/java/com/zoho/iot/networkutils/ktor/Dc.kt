package com.zoho.iot.networkutils.ktor

/**
 * The signed-in admin's data centre ("in", "eu", ...), read afresh on every use; "" otherwise.
 */
val dc: String
    get() = getDc()
