/*
 * Answers location queries with the geocoder lookup in MapReportUIUtil. It caps the results at
 * limit, which is 10 unless the caller gives another value.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import com.zoho.creator.framework.model.general.CompactAddress

internal class LocationQueryImpl(
    private val context: Context,
    private val limit: Int = 10,
) : LocationQueryHelper {
    override fun findLocationsForQuery(query: String): MutableList<CompactAddress> {
        return MapReportUIUtil.getLocationsForQueryFromGeocoder(context, query, limit)
    }
}
