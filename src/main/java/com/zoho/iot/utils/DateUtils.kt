/*
 * An empty class whose companion object has no members.
 */
package com.zoho.iot.utils

class DateUtils {
    companion object
}
