package com.zoho.iot.models.commonModel

/**
 * auto number
 *
 * @constructor Create empty Auto number
 */
class AutoNumber(
)
