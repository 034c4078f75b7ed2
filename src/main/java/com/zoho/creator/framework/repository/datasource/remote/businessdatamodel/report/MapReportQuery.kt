/*
 * A ReportRequestQuery holding a nullable latitude and longitude with a radius and units.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

class MapReportQuery(val latitude: Double?, val longitude: Double?, val radius: String, val units: Int) : ReportRequestQuery()
