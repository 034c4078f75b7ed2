/*
 * String keys for the address parts: two lines, city, state and country.
 */
package com.zoho.iot.utils

class IotMapConstants {
    companion object {
        val ADDRESS_LINE1 = "address_line1"
        val ADDRESS_LINE2 = "address_line2"
        val CITY = "city"
        val STATE = "state"
        val COUNTRY = "country"
    }
}
