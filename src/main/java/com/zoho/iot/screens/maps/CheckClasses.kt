/*
 * Sealed base whose every subclass instance passes an empty name, so construction prints it.
 */
package com.zoho.iot.screens.maps

sealed class CheckClasses : CheckClass("") {

}
