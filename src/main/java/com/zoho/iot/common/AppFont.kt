/*
 * Lists the four font families the app can choose from.
 */
package com.zoho.iot.common

enum class AppFont {
    ROBOTO, PUVI, LATO, MONTSERRAT
}
