/*
 * Declares buildAppFontMeta, a top-level function that takes no arguments and returns Unit.
 */
package com.zoho.iot.settings

fun buildAppFontMeta() {}
