/*
 * Single-method callback that reports the chosen custom filter, which may be null.
 */
package com.zoho.creator.ui.report.base.interfaces

import com.zoho.creator.framework.model.components.report.ZCCustomFilter

fun interface OnCustomFilterListener {
    fun onCustomFilterSelected(customFilter: ZCCustomFilter?)
}
