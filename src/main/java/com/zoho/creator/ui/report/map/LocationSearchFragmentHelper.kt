/*
 * Callbacks a parent fragment receives from the location search sheet.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.framework.model.general.CompactAddress

internal interface LocationSearchFragmentHelper {
    fun onLocationSelected(location: CompactAddress)
    fun onUseCurrentLocationSelected()
}
