package com.zoho.iot.models.commonModel

/**
 * currency class
 *
 * @constructor Create empty Currency
 */
class Currency(
)
