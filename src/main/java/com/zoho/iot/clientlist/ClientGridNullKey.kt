/*
 * Key function that returns null for every item, whatever is passed.
 */
package com.zoho.iot.clientlist

internal object ClientGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
