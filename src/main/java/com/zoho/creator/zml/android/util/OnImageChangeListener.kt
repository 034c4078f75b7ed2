/*
 * Callback for an image change that receives the previous drawable, which may be null.
 */
package com.zoho.creator.zml.android.util

import android.graphics.drawable.Drawable

interface OnImageChangeListener {
    fun onImageChange(oldDrawable: Drawable?)
}
