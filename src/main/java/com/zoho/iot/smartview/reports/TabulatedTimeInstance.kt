/*
 * Implements TabulatedType with header, entity, value and x-label lists; copy() shares these
 * mutable ArrayLists.
 */
package com.zoho.iot.smartview.reports

import java.util.ArrayList

data class TabulatedTimeInstance(
        override val tabulatedType: String,
        val headerData: ArrayList<MeasureData>,
        val entityList: ArrayList<EntityData>,
        val reportData: ArrayList<ReportMeasureValue>,
        val xValueList: ArrayList<String>,
        val entityData: ArrayList<EntityData>) : TabulatedType
