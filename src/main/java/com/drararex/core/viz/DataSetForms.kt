@file:JvmName("DataSetForms")

package com.drararex.core.viz

import com.drararex.core.data.DataSet

/*
 * The call forms of DataSet.axisIndex and DataSet.columnIndex (ZChartKt.kt) that the chart code
 * uses: as plain functions and as extension functions.
 */

@JvmName("axisIndexOf")
fun getAxisIndex(dataSet: DataSet): Int = dataSet.axisIndex

@JvmName("toAxisIndex")
fun DataSet.getAxisIndex(): Int = this.axisIndex

@JvmName("columnIndexOf")
fun getColumnIndex(dataSet: DataSet): Int = dataSet.columnIndex

@JvmName("toColumnIndex")
fun DataSet.getColumnIndex(): Int = this.columnIndex
