/*
 * Takes Nothing, so invoke can never be called; returns null.
 */
package com.zoho.iot.moremenuitems

object MenusLazyColumnNullKey : (Nothing) -> Nothing? {
    override fun invoke(item: Nothing): Nothing? = null
}
