/*
 * Contract for navigation destinations: an api name, an integer icon, a route and a display title.
 */
package com.zoho.iot.deviceList.views

interface IotDestinations {
    val apiName: String

    val icon: Int

    val route: String

    val title: String
}
