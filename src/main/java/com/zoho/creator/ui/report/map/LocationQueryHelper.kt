/*
 * Contract for turning a free-text location query into matching addresses.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.framework.model.general.CompactAddress

interface LocationQueryHelper {
    fun findLocationsForQuery(query: String): MutableList<CompactAddress>
}
