/*
 * Bundles a measure's display fields, a selection flag and its group-by choices into one immutable
 * value.
 */
package com.zoho.iot.dataExplorer.data

import com.zoho.iot.dataExplorer.data.local.GroupByMeta

/**
 * Nothing here ties selectedGroupBy to groupBys; use copy() to change any field.
 */
data class SelectableMeasure(
  val isSelected: Boolean,
  val data_type_group: String,
  val decimal_places: Int,
  val icon: String,
  val id: String,
  val is_sortable: Boolean,
  val label: String,
  val unit: String,
  val type: String,
  val value: String,
  val selectedGroupBy: GroupByMeta,
  val groupBys: List<GroupByMeta>
)
