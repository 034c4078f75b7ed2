/*
 * Abstract ZCFragment whose override returns true, the same value as the base default.
 */
package com.zoho.creator.ui.base

abstract class ZCFragmentExtended : ZCFragment() {
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
