/*
 * A function that ignores its argument and always returns null.
 */
package com.zoho.iot.portalPageUI

object ApplicationsListItemsDefault1 : kotlin.jvm.functions.Function1<Any?, Void?> {
    override operator fun invoke(item: Any?): Void? = null
}
