/*
 * Declares a callback that supplies a View for an id, and the View may be null.
 */
package com.zoho.creator.zml.android.interfaces

import android.view.View

interface ZMLCustomViewHelper {
    fun getCustomView(id: String?): View?
}
