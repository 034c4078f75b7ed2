/*
 * Key function that returns null for any argument, so no item gets a key.
 */
package com.zoho.iot.custommodule.customCompose

object NoItemKey: Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
