package com.zoho.iot.models.commonModel

/**
 * created info class
 */
data class CreatedInfo(
    val time: Time,
    val user: User
)
