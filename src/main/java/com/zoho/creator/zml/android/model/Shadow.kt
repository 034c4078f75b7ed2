/*
 * Sealed root of the shadow kinds, so every subclass must sit in this package and module.
 */
package com.zoho.creator.zml.android.model

sealed class Shadow(tag: Any? = null) {

}
