/*
 * Turns a y-axis JSON object into one EntityGroup1 for each entity that has measures, with that
 * entity's measures as column metadata. Measures are grouped by entity_idx and output in entity
 * index order. Labels come from the entities array, and aggregation strings map to AggType without
 * regard to case.
 */
package com.zoho.iot.reports.newreportmethod

import org.json.JSONObject

/**
 * An unknown or empty string gives null, so that measure has no default aggregation.
 */
private fun String.toAggOrNull(): AggType? = when (lowercase()) {
    "sum" -> AggType.SUM
    "avg" -> AggType.AVG
    "min" -> AggType.MIN
    "max" -> AggType.MAX
    else -> null
}

fun groupsFromYaxis(yaxis: JSONObject): List<EntityGroup1> {
    val measures = yaxis.optArr("measures").toObjectList()
    val entities = yaxis.optArr("entities")

    // Build label map keyed by entity index
    val labelByIdx = mutableMapOf<Int, String>()
    for (i in 0 until entities.length()) {
        val item = entities.getJSONObject(i)
        val entityObj = item.optObj("entity")!!
        // The label comes from info.label first, then the entity's own label, then "Entity n",
        // counting from 1.
        val label = entityObj.optObj("info")
            .optString("label", entityObj.optString("label", "Entity ${i + 1}"))
        labelByIdx[i] = label
    }

    // Group measures by entity_idx, preserving measure order
    val measuresByEntityIdx = linkedMapOf<Int, MutableList<JSONObject>>()
    measures.forEach { m ->
        val idx = m.optInt("entity_idx", 0)
        measuresByEntityIdx.getOrPut(idx) { mutableListOf() }.add(m)
    }

    // Ordered by entity index (0..N-1)
    val orderedEntityIdx = (0 until entities.length()).filter { measuresByEntityIdx.containsKey(it) }

    return orderedEntityIdx.map { entityIdx ->
        val mlist = measuresByEntityIdx[entityIdx]!!

        val cols = mlist.map { m ->
            ColumnMeta1(
                id = m.optString("id", m.optString("measure_data_id", "")),
                name = m.optString("name", m.optString("id", "Measure")),
                unit = m.optString("unit", ""),
                decimals = m.optInt("decimal_places", 2),
                defaultAgg = m.optString("aggregation", "").toAggOrNull()
            )
        }

        val uixId = "entity_$entityIdx"
        val label = labelByIdx[entityIdx] ?: "Entity ${entityIdx + 1}"

        EntityGroup1(entityId = uixId, entityName = label, columns = cols)
    }
}
