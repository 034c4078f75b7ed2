package com.zoho.iot.screens.maps.views

/**
 * Key or content-type provider that returns null for every item.
 */
object MapEntityNullKey : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? = null
}
