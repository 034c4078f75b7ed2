/*
 * Declares a callback that carries out an ElementAction, which may be null.
 */
package com.zoho.creator.zml.android.interfaces

import com.zoho.creator.zml.android.model.ElementAction

interface ZMLElementActionHelper {

    fun executeElementAction(elementAction: ElementAction?)
}
