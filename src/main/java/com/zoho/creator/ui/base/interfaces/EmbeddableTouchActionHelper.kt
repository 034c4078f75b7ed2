/*
 * Lets an embedded view control its parent's touch interception.
 */
package com.zoho.creator.ui.base.interfaces

interface EmbeddableTouchActionHelper {
    fun requestParentToDisallowInterceptTouchEvent(disallowIntercept: Boolean)
}
