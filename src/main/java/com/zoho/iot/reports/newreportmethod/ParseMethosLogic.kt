/*
 * Turns a report's view configuration JSON and its data JSON into a table model: left row-header
 * columns from the x-axis, measure columns grouped per entity from the y-axis, and flat rows from
 * nested "groupings" trees. buildTableState reads the view, derives the measure ids in group
 * order, their entity indices and an alias map, then flattenRowsTyped walks each root node
 * depth-first, keeping one left value per level and emitting a ReportRow at each leaf array.
 * buildTableStateRaw does the same with a simpler walker that matches cells only by exact id.
 * buildGroupTree, shouldShowSummary, aggregateNumeric and fmt work on the finished rows, while
 * parseHeaderAxis and measureAndEntityCombinedHeader read header labels directly from a JSON
 * string.
 */
package com.zoho.iot.reports.newreportmethod

import android.util.Log
import com.zoho.iot.utils.IOTUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Accepts either a view config, recognised by an "xaxis" key, or a wrapper whose "reports" array
 * holds it; for a wrapper only the first report's "view_config" is used. A view config that lacks
 * "xaxis" is also treated as a wrapper.
 */
private fun extractView(configOrViewConfig: JSONObject): JSONObject {
    if (configOrViewConfig.has("xaxis")) return configOrViewConfig
    val reports = configOrViewConfig.optArr("reports")
    val first = reports.optObj(0)
    return first.optObj("view_config")
}

fun parseLeftColumnsFromXaxis(configOrViewConfig: JSONObject): MutableList<LeftColMeta> {
    val view = extractView(configOrViewConfig)
    val xaxis = view.optArr("xaxis")

    // With no x-axis entries a single column with id "time" and label "Time" is returned, so the
    // left depth used for flattening is 1 rather than 0.
    if (xaxis.length() == 0) {
        return mutableListOf(LeftColMeta("time", "Time", ModuleDataClass( "",  "")))
    }

    return xaxis.toObjectList().map { axis ->
        val gb = axis.optObj("group_by")
        val type = gb.optString("type", "")

        // The group_by type decides where id and label come from: module_props prefers field_info
        // and falls back to group_by's own id and label, time defaults to "time"/"Time", and any
        // other type defaults to id "time" with label "Column".
        when (type) {
            "module_props" -> {
                val field = gb.optObj("field_info")
                // field_properties is read with optJSONObject, so when it or its "module" is
                // missing the api name and module id both become empty strings.
                val props = gb.optJSONObject("field_properties")
                val module = props?.optJSONObject("module")
                val apiName = module?.optString("api_name") ?: ""
                val ModuleId = module?.optString("id") ?: ""
                val id = field.optString("id", gb.optString("id", ""))
                val label = field.optString("label", gb.optString("label", "Column"))
                LeftColMeta(id, label, ModuleDataClass(apiName, ModuleId))
            }
            "time" -> {
                val id = gb.optString("id", "time")
                val label = gb.optString("label", "Time")
                LeftColMeta(id, label, ModuleDataClass("", ""))
            }
            else -> {
                val id = gb.optString("id", "time")
                val label = gb.optString("label", "Column")
                LeftColMeta(id, label, ModuleDataClass("", ""))
            }
        }
    }.toMutableList()
}

/**
 * Case-insensitive, so "AVG" and "avg" both map to AVG; null or unrecognised names give null so
 * callers can drop them.
 */
private fun toAgg(entry: String?) = when (entry?.lowercase()) {
    "avg" -> AggType.AVG
    "sum" -> AggType.SUM
    "min" -> AggType.MIN
    "max" -> AggType.MAX
    else -> null
}

/**
 * Matching is case-sensitive; null or any other string gives UNKNOWN, which later removes
 * aggregation options and colour details for the measure.
 */
private fun toKind(s: String?) = when (s) {
    "Numeric" -> DataKind.NUMERIC
    "Enumerated" -> DataKind.ENUMERATED
    "String" -> DataKind.STRING
    else -> DataKind.UNKNOWN
}

/**
 * Measures are bucketed by entity_idx (default 0) while keeping their config order inside each
 * bucket. Groups come out sorted by entity index, and an entity listed under "entities" that has
 * no measures produces no group.
 */
fun parseColumnsAndGroups(view: JSONObject): List<EntityGroup> {
    val measures = view
        .optObj("yaxis")
        .optArr("measures")
        .toObjectList()

    val byEntity = measures
        .groupBy { it.optInt("entity_idx", 0) }
        .mapValues { (_, arr) ->
            arr.map { mObj ->
                val id = mObj.canonicalId()
                val kind = toKind(mObj.strOrNull("data_type_group"))

                // Builds the allowed aggregations from table_column_aggregations, skipping unknown
                // names and collapsing duplicates; for example ["avg","Median","SUM","sum"] gives
                // {AVG, SUM}.
                val enabledAll = mObj.optArr("table_column_aggregations")
                    .let { a -> buildSet { for (i in 0 until a.length()) (a.optString(i) ?: "").let { s -> toAgg(s)?.let { add(it) } } } }

                val defaultAgg = toAgg(mObj.optString("aggregation", null))

                val p = mObj.optObj("period")
                // A period is created only when the period object has at least one key; an empty
                // object leaves period null.
                val period = if (p.keys().asSequence().any())
                    PeriodMeta(key = p.strOrNull("key"), label = p.strOrNull("label"))
                else null

                // Default and allowed aggregations are kept only for numeric measures; other kinds
                // get a null default and an empty set, while the period is kept for every kind.
                val agg = AggregationMeta(
                    default = if (kind == DataKind.NUMERIC) defaultAgg else null,
                    allowed = if (kind == DataKind.NUMERIC) enabledAll else emptySet(),
                    period = period
                )

                // An explicit decimal_places wins for every kind; without it numeric measures get
                // 2 and all others 0.
                val decOrDefault = if (kind == DataKind.NUMERIC) mObj.optInt("decimal_places", 2) else mObj.optInt("decimal_places", 0)

                ColumnMeta(
                    id = id,
                    name = mObj.optString("name", id),
                    unit = mObj.optString("unit", ""),
                    decimals = decOrDefault,
                    dataKind = kind,
                    aggregation = agg,
                    conditions = parseBands(mObj, kind)
                )
            }
        }

    val entities = view.optObj("yaxis").optArr("entities")
    // Keys are positions in the "entities" array and are matched against each measure's
    // entity_idx. The label is the entity's own label, else info.module.label, else a 1-based
    // "Entity n".
    val entityLabels = (0 until entities.length()).associateWith { idx ->
        val ent = entities.optObj(idx).optObj("entity")
        ent.strOrNull("label")
            ?: ent.optObj("info").optObj("module").strOrNull("label")
            ?: "Entity ${idx + 1}"
    }

    // The "entity_<idx>" id format is parsed back by buildTableState to recover the index, so both
    // places must keep the same prefix.
    return byEntity.keys.sorted().map { idx ->
        EntityGroup(
            entityId = "entity_$idx",
            entityName = entityLabels[idx] ?: "Entity ${idx + 1}",
            columns = byEntity[idx].orEmpty()
        )
    }
}

/**
 * Returns the first non-blank of id, measure_data_id and field_info.id, else the name, which may
 * itself be blank. buildMeasureIdAliases checks the same candidates in the same order, so its
 * aliases point at the ids produced here.
 */
private fun JSONObject.canonicalId(): String {
    // Prefer explicit "id", then fallbacks.
    val id = optString("id", "")
    if (id.isNotBlank()) return id

    val measureDataId = optString("measure_data_id", "")
    if (measureDataId.isNotBlank()) return measureDataId

    val fi = optJSONObject("field_info")?.optString("id", "") ?: ""
    if (fi.isNotBlank()) return fi

    return optString("name", "")
}

/**
 * Returns one ColorBand per condition for a "dynamic" config, which is an empty list when there
 * are no conditions, and exactly one band with NaN bounds for "static" or any other transition
 * type, including a missing one.
 */
private fun parseBands(measure: JSONObject, kind: DataKind): List<ColorBand> {
    return when (kind) {
        DataKind.NUMERIC -> {
            val ctc = measure.optObj("color_transition_config")
            val transitionType = ctc.optString("transition_type")
            val paletteMode = ctc.optString("palette_mode")
            if (transitionType == "dynamic") {
                val conds = ctc.optArr("conditions")
                // Each condition's "value" array supplies the bounds; missing or non-numeric
                // entries pass through NaN and become null, so [10, 20] gives min 10.0 and max
                // 20.0, while [10] gives max null.
                conds.toObjectList().map { c ->
                    val pair = c.optArr("value")
                    val from = pair.optDouble(0, Double.NaN).takeUnless { it.isNaN() }
                    val to   = pair.optDouble(1, Double.NaN).takeUnless { it.isNaN() }
                    val color = if (transitionType == "dynamic") c.optString("color", "") else c.optString("color", "")
                    // With org.json, optString on the "value" array returns its JSON text, so
                    // value holds something like "[10,20]" next to the parsed bounds.
                    ColorBand(
                        min = from,
                        max = to,
                        token = color,
                        comparator = c.optString("comparator") ?: "",
                        value = c.optString("value")?:"",
                        transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                }
            } else if (transitionType == "static") {
                // A static config yields a single band whose token is static_color.
                val staticColor = if (transitionType == "static") ctc.optString("static_color") else ""
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = staticColor, comparator = "",value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            } else {
                // Neither dynamic nor static: one band with an empty token that still records the
                // transition type and palette mode as read.
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = "", comparator = "",value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            }
        }

        // Enumerated and string measures carry colour, comparator and raw value from each
        // condition; their bounds are always NaN because the matching is not numeric.
        DataKind.ENUMERATED, DataKind.STRING -> {
            val ctc = measure.optObj("color_transition_config")
            val transitionType = ctc.optString("transition_type")
            val paletteMode = ctc.optString("palette_mode")
            if (transitionType == "dynamic") {
                val conds = ctc.optArr("conditions")
                conds.toObjectList().map { c ->
                    val color = if (transitionType == "dynamic") c.optString("color", "") else c.optString("color", "")
                    ColorBand(
                        min = Double.NaN,
                        max = Double.NaN,
                        token = color,
                        comparator = c.optString("comparator"),
                        value = c.optString("value") ?: "",
                        transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                }
            } else if (transitionType == "static") {
                val staticColor = if (transitionType == "static") ctc.optString("static_color") else ""
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = staticColor, comparator = "",value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            } else {
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = "", comparator = "" ,value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            }
        }

        // Unknown measures keep only the number of conditions and the transition settings; every
        // band has an empty token, comparator and value.
        DataKind.UNKNOWN -> {
            val ctc = measure.optObj("color_transition_config")
            val transitionType = ctc.optString("transition_type")
            val paletteMode = ctc.optString("palette_mode")
            if (transitionType == "dynamic") {
                val conds = ctc.optArr("conditions")
                conds.toObjectList().map { c ->
                    ColorBand(
                        min = Double.NaN,
                        max = Double.NaN,
                        token = "",
                        comparator = "",
                        value = "" ,
                        transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                }
            } else if (transitionType == "static") {
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = "", comparator = "",value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            } else {
                listOf(
                    ColorBand(
                        min = Double.NaN, max = Double.NaN,
                        token = "", comparator = "",value = "",transitionType = transitionType,
                        paletteMode = paletteMode
                    )
                )
            }
        }
    }
}

private fun locateLeafMeasuresArray(groupings: JSONArray): JSONArray? {
    if (groupings.length() == 0) return null
    val first = groupings.opt(0)
    if (first is JSONArray) return first
    if (first is JSONObject) {
        // Only treat this array as the final leaf when none of its objects have "groupings".
        val hasAnyGrouping = (0 until groupings.length()).any { i ->
            groupings.optJSONObject(i)?.has("groupings") == true
        }
        return if (hasAnyGrouping) null else groupings
    }
    return null
}

/**
 * Numbers become Double and strings Str; null, JSONObject.NULL, booleans and nested JSON all
 * become Empty.
 */
private fun anyToCellValue(v: Any?): CellValue = when (v) {
    null -> CellValue.Empty
    is Number -> CellValue.Num(v.toDouble())
    is String -> CellValue.Str(v)
    else -> CellValue.Empty
}
/**
 * An exact canonical id wins, then the alias map; blank ids never resolve and unknown ids give
 * null.
 */
private fun resolveId(measureIds: Set<String>, idAliases: Map<String,String>, incomingId: String): String? {
    if (incomingId.isBlank()) return null
    if (measureIds.contains(incomingId)) return incomingId
    return idAliases[incomingId]
}

/**
 * Fills one row's values in two ways: first by matching each cell's id or alias, and only when not
 * a single cell matched, by position within each entity. When at least one id matches, unmatched
 * cells are not placed positionally and their measures end up Empty.
 */
private fun buildRowFromLeafArray(
    leftDepth: Int,
    measureIds: Set<String>,
    out: MutableList<ReportRow>,
    idAliases: Map<String, String>,
    canonicalIdsInOrder: List<String>,
    canonicalEntityIdxInOrder: List<Int>,
    leafArray: JSONArray,
    left: List<LeftValue>
) {
    // --- Try to extract values by id (and alias) first ---
    val values = LinkedHashMap<String, CellValue>()
    var successfullyMapped = false

    for (i in 0 until leafArray.length()) {
        val leafCell = leafArray.optJSONObject(i) ?: continue
        val incomingId = leafCell.optString("id", "")
        val resolved = resolveId(measureIds, idAliases, incomingId)
        if (resolved != null) {
            values[resolved] = anyToCellValue(leafCell.opt("value"))
            successfullyMapped = true
        }
    }

    // --- If no ids matched, fall back to index alignment using canonical order ---
    if (!successfullyMapped && canonicalIdsInOrder.isNotEmpty()) {
        // Group leaf cells by entity_idx.
        val leafCellsByEntity: MutableMap<Int, MutableList<JSONObject>> = mutableMapOf()
        for (i in 0 until leafArray.length()) {
            val leafCell = leafArray.optJSONObject(i) ?: continue
            val entityIndex = leafCell.optInt("entity_idx", 0)
            leafCellsByEntity.getOrPut(entityIndex) { mutableListOf() }.add(leafCell)
        }

        // Group canonical picks by entity using the parallel entity index array.
        val idsByEntity: MutableMap<Int, MutableList<String>> = mutableMapOf()
        // Entity indices are paired with canonical ids by position; a missing index defaults to 0.
        // For example ids [a,b,c] with indices [0,0,1] and cells x,y for entity 0 and z for entity
        // 1 give a=x, b=y, c=z.
        canonicalIdsInOrder.forEachIndexed { i, id ->
            val entityIndex = canonicalEntityIdxInOrder.getOrElse(i) { 0 }
            idsByEntity.getOrPut(entityIndex) { mutableListOf() }.add(id)
        }

        // For each entity, zip ids with cells by index and put directly into `values`.
        for ((entityIndex, ids) in idsByEntity) {
            val leafCellsThisEntity = leafCellsByEntity[entityIndex].orEmpty()
            // Only the shorter of the id and cell lists is paired, so surplus cells are ignored
            // and surplus ids are filled with Empty below.
            val limit = minOf(ids.size, leafCellsThisEntity.size)
            for (i in 0 until limit) {
                val cell = leafCellsThisEntity[i]
                values[ids[i]] = anyToCellValue(cell.opt("value"))
            }
        }
    }

    // --- Fill missing measures with Empty ---
    measureIds.forEach { id ->
        if (!values.containsKey(id)) values[id] = CellValue.Empty
    }

    // take copies the first leftDepth entries now, which matters because the accumulator is shared
    // across the walk and overwritten by later siblings. The LinkedHashMap keeps mapped ids first,
    // then the Empty fillers.
    out += ReportRow(leftValues = left.take(leftDepth), values = values)
}
/**
 * Depth-first walk where level is the node's depth (roots are 0); leftAccum is shared by the whole
 * subtree and holds the current path of left values.
 */
private fun walkTyped(
    leftDepth: Int,
    canonicalIdsInOrder: List<String>,
    measureIdsSet: Set<String>,
    out: MutableList<ReportRow>,
    idAliases: Map<String, String>,
    canonicalEntityIdxInOrder: List<Int>,
    node: JSONObject,
    level: Int,
    leftAccum: MutableList<LeftValue>
) {
    // The default is null so that nodes without a "value" leave the accumulator untouched; values
    // at or beyond leftDepth are ignored.
    val v = node.optString("value", null as String?)
    if (v != null && level < leftDepth) {
        val rec = node.optString("record_id", "")
        // Set the left value at this level from the current node.
        val lv = LeftValue(v, rec)
        // Pads skipped levels with empty values; for example level 2 with one stored entry adds
        // one empty entry and then appends the new value at index 2.
        while (leftAccum.size < level) leftAccum += LeftValue("", "")
        // An existing slot is overwritten, so a later sibling replaces the value set by the
        // previous sibling at the same level.
        if (leftAccum.size == level) leftAccum += lv else leftAccum[level] = lv
    }

    // A node with no "groupings" array emits no row, so rows only come from leaf arrays reached
    // below some node.
    val groupings = node.optJSONArray("groupings") ?: return

    // Only the first element decides between leaf and hierarchy; an empty groupings array falls
    // into the hierarchy branch and produces nothing.
    when (val first = groupings.opt(0)) {
        is JSONArray -> {
            // Treat as leaf: iterate all items and emit rows.
            for (i in 0 until groupings.length()) {
                val leafArr = groupings.opt(i) as? JSONArray ?: continue
                buildRowFromLeafArray(
                    leftDepth = leftDepth,
                    measureIds = measureIdsSet,
                    out = out,
                    idAliases = idAliases,
                    canonicalIdsInOrder = canonicalIdsInOrder,
                    canonicalEntityIdxInOrder = canonicalEntityIdxInOrder,
                    leafArray = leafArr,
                    left = leftAccum
                )
            }
        }
        else -> {
            // Hierarchy: iterate all children
            for (i in 0 until groupings.length()) {
                val child = groupings.optJSONObject(i) ?: continue
                walkTyped(
                    leftDepth           = leftDepth,
                    canonicalIdsInOrder = canonicalIdsInOrder,
                    measureIdsSet       = measureIdsSet,
                    out                 = out,
                    idAliases           = idAliases,
                    canonicalEntityIdxInOrder  = canonicalEntityIdxInOrder,
                    node                = child,
                    level               = level + 1,
                    leftAccum           = leftAccum
                )
            }
        }
    }
}

/**
 * Root nodes come from reports_data.value, else a top-level "value" array, else nothing; rows keep
 * the response order.
 */
fun flattenRowsTyped(
    dataJson: JSONObject,
    leftDepth: Int,
    measureIds: Set<String>,
    idAliases: Map<String, String> = emptyMap(),
    canonicalIdsInOrder: List<String> = emptyList(),
    canonicalEntityIdxInOrder: List<Int> = emptyList()
): List<ReportRow> {
    val rootArray = dataJson.optJSONObject("reports_data")?.optJSONArray("value")
        ?: dataJson.optJSONArray("value")
        ?: JSONArray()

    // Logs up to 15 root names, using each root's value, else its id, else "?", to show the order
    // in which the response delivered them.
    val names = buildString {
        val n = minOf(rootArray.length(), 15)
        for (i in 0 until n) {
            val it = rootArray.optJSONObject(i) ?: continue
            if (isNotEmpty()) append(", ")
            append(it.optString("value", it.optString("id", "?")))
        }
    }
    Log.e("XAxisSort", "[parse] raw response root order (${rootArray.length()} entries): $names")

    val out = mutableListOf<ReportRow>()

    for (i in 0 until rootArray.length()) {
        // Each root gets a fresh accumulator so left values from one root never leak into the
        // next.
        val root = rootArray.optJSONObject(i) ?: continue
        // start with empty left tuple
        walkTyped(
            leftDepth = leftDepth,
            canonicalIdsInOrder = canonicalIdsInOrder,
            measureIdsSet = measureIds,
            out = out,
            idAliases = idAliases,
            canonicalEntityIdxInOrder = canonicalEntityIdxInOrder,
            node = root,
            level = 0,
            leftAccum = mutableListOf()
        )
    }
    // Logs the row count and the first left value of up to 15 rows, for comparison with the root
    // order logged above.
    Log.e("XAxisSort", "[parse] flattened ${out.size} rows in order: ${out.take(15).joinToString { (it.leftValues.firstOrNull()?.name ?: "") }}")

    return out
}
/**
 * Simpler flattening: roots come only from reports_data.value, cells match only by exact id with
 * no alias or positional fallback, and a node that has a leaf array emits one row and does not
 * descend further.
 */
fun flattenRowsTypedRaw(
    dataJson: JSONObject,
    leftDepth: Int,
    measureIds: Set<String>
): List<ReportRow> {

    fun anyToCellValue(v: Any?): CellValue = when (v) {
        null -> CellValue.Empty
        is Number -> CellValue.Num(v.toDouble())
        is String -> CellValue.Str(v)
        else -> CellValue.Empty
    }

    // Only the first item of groupings is used as the leaf; later leaf arrays in the same
    // groupings are not read, and an object first item means hierarchy.
    fun extractLeaf(groupings: JSONArray?): JSONArray? {
        if (groupings == null || groupings.length() == 0) return null
        val firstGrouping = groupings.opt(0)
        return when (firstGrouping) {
            is JSONArray -> firstGrouping                    // leaf array of cells
            else -> null
        }
    }

    fun walk(
        node: JSONObject,
        level: Int,
        leftAccum: MutableList<LeftValue>,
        out: MutableList<ReportRow>
    ) {
        // capture left during descent
        val lv: String? = node.optString("value", null as String?)
        if (lv != null && level < leftDepth) {
            val rec = node.optString("record_id", "")
            val leftVal = LeftValue(lv, rec)
            while (leftAccum.size < level) leftAccum += LeftValue("", "")
            if (leftAccum.size == level) leftAccum += leftVal else leftAccum[level] = leftVal
        }

        val leafArr: JSONArray? = extractLeaf(node.optJSONArray("groupings"))
        if (leafArr != null) {
            // Cells whose id is not a known measure are ignored and a repeated id keeps the last
            // value; every measure missing afterwards is set to Empty.
            val values = buildMap<String, CellValue> {
                for (j in 0 until leafArr.length()) {
                    val cell = leafArr.optJSONObject(j) ?: continue
                    val id = cell.optString("id", "")
                    val rec = cell.optString("record_id", "")
                    if (measureIds.contains(id)) {
                        put(id, anyToCellValue(cell.opt("value")))
                    }
                }
                for (id in measureIds) {
                    putIfAbsent(id, CellValue.Empty)
                }
            }.toMap()

            out += ReportRow(leftValues = leftAccum.take(leftDepth), values = values)
            return
        }

        // else descend deeper if groupings exist
        node.optJSONArray("groupings")?.let { g ->
            for (i in 0 until g.length()) {
                val child = g.optJSONObject(i) ?: continue
                walk(child, level + 1, leftAccum, out)
            }
        }
    }

    val rows = mutableListOf<ReportRow>()
    val reportsData = dataJson.optJSONObject("reports_data")
    val root = reportsData?.optJSONArray("value") ?: JSONArray()

    for (i in 0 until root.length()) {
        val rootNode = root.optJSONObject(i) ?: continue
        walk(node = rootNode, level = 0, leftAccum = mutableListOf(), out = rows)
    }
    return rows
}

// ---------- Public API ----------

fun buildTableState(configOrViewConfig: JSONObject, dataJson: JSONObject): TableState {
    // Entry point for the aggregated table: resolves the view, builds left columns and entity
    // groups, derives the id lists and aliases, then flattens the data with them.
    val view = extractView(configOrViewConfig)
    val rowColumnSwap = view.optBoolean("row_column_swap", false)
    var left: List<LeftColMeta> = parseLeftColumnsFromXaxis(view)
    // With no x-axis the default "Time" column is replaced by one inferred from the first root's
    // id, which the fallback keeps when no such id exists.
    if (view.optArr("xaxis").let { it.length() == 0 }) {
        // Infer left columns from the first root entry's id
        left = inferLeftColumnsFromData(dataJson, left)
    }
    val groups = parseColumnsAndGroups(view)

    // Build canonical ids in group-concat order (entity 0, 1, 2...)
    val canonicalIds = groups.flatMap { it.columns }.map { it.id }.toSet()
    val canonicalIdsInOrder = groups.flatMap { it.columns }.map { it.id }
    val canonicalEntityIdxInOrder = groups.flatMap { g ->
        val eIdx = g.entityId.removePrefix("entity_").toIntOrNull() ?: 0
        g.columns.map { eIdx }
    }
    val idAliases = buildMeasureIdAliases(view, canonicalIds)

    // leftDepth equals the number of left columns, so each row keeps at most that many left
    // values.
    val rows = flattenRowsTyped(dataJson, left.size, canonicalIds,idAliases,canonicalIdsInOrder,canonicalEntityIdxInOrder)
    return TableState(
        leftColumns = left,
        groups = groups,
        rows = rows,
        rowColumnSwap = rowColumnSwap
    )
}
/**
 * For each measure chooses a canonical id that is already a known column id, checking id,
 * measure_data_id, field_info.id and name in that order, and maps every other non-blank candidate
 * to it. For example measure_data_id "m1", name "Temp" and display_name "Temperature" with a blank
 * id give Temp to m1 and Temperature to m1. When two measures share an alias the later one wins.
 */
private fun buildMeasureIdAliases(view: JSONObject, canonicalIds: Set<String>): Map<String, String> {
    val map = mutableMapOf<String, String>()
    val measures = view.optObj("yaxis").optArr("measures")

    for (i in 0 until measures.length()) {
        val measure = measures.optJSONObject(i) ?: continue

        // candidate ids for this measure
        val measureId = measure.optString("id", "")
        val measureDataId = measure.optString("measure_data_id", "")
        val fieldInfoId = measure.optJSONObject("field_info")?.optString("id", "") ?: ""
        val measureName = measure.optString("name", "")
        val displayName = measure.optString("display_name", "")
        val fieldInfoName = measure.optJSONObject("field_info")?.optString("name", "") ?: ""

        // choose canonical id if known, else best fallback
        val canonical = when {
            canonicalIds.contains(measureId) -> measureId
            canonicalIds.contains(measureDataId) -> measureDataId
            canonicalIds.contains(fieldInfoId) -> fieldInfoId
            canonicalIds.contains(measureName) -> measureName
            else -> measureId.ifBlank { measureDataId }.ifBlank { fieldInfoId }.ifBlank { measureName }.ifBlank { "" }
        }
        if (canonical.isBlank()) continue

        // map every alias to the canonical id
        listOf(measureId, measureDataId, fieldInfoId, measureName, displayName, fieldInfoName).forEach { alias ->
            if (alias.isNotBlank() && alias != canonical) {
                map[alias] = canonical
            }
        }
    }
    return map
}


/**
 * Builds a single left column from the first root's id, capitalising its first letter, so "hour"
 * becomes "Hour"; an empty response, a non-object first root or a blank id returns the fallback
 * unchanged.
 */
private fun inferLeftColumnsFromData(
    dataJson: JSONObject,
    fallback: List<LeftColMeta>
): List<LeftColMeta> {
    val rootArray = dataJson.optJSONObject("reports_data")?.optJSONArray("value")
        ?: dataJson.optJSONArray("value")
        ?: JSONArray()

    if (rootArray.length() == 0) return fallback
    val first = rootArray.optJSONObject(0) ?: return fallback

    val id = first.optString("id", "")
    if (id.isBlank()) return fallback

    val label = id.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
    return listOf(LeftColMeta(id, label, ModuleDataClass("","")))
}
private fun inferXAxisFromData(dataJson: JSONObject): XAxisData? {
    val rootArray = dataJson.optJSONObject("reports_data")?.optJSONArray("value")
        ?: dataJson.optJSONArray("value")
        ?: return null

    if (rootArray.length() == 0) return null
    val first = rootArray.optJSONObject(0) ?: return null

    val id = first.optString("id", "")
    if (id.isBlank()) return null

    return XAxisData(
        name = id.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
        type = "time",
        key = id,
        fieldId = null,
        sortOrder = null
    )
}


/**
 * Raw table: left columns come only from the config, so an empty x-axis leaves the single "Time"
 * column, and rows are matched by exact id only.
 */
fun buildTableStateRaw(configOrViewConfig: JSONObject, dataJson: JSONObject): TableState {
    val view = extractView(configOrViewConfig)
    val left = parseLeftColumnsFromXaxis(view)
    val groups = parseColumnsAndGroups(view)
    val canonicalIds = groups.flatMap { it.columns }.map { it.id }.toSet()
    val rows = flattenRowsTypedRaw(dataJson, left.size, canonicalIds)
    return TableState(
        leftColumns = left,
        groups = groups,
        rows = rows
    )
}
/**
 * Builds a tree keyed by left value name at each level; rows with equal names share a node even
 * when their record ids differ, and the node keeps the record id and module api name from the row
 * that created it. Missing left values use the key "", and rows are stored in input order at depth
 * leftDepth.
 */
fun buildGroupTree(rows: List<ReportRow>, leftDepth: Int,leftColumns: List<LeftColMeta>): GroupNode {
    val root = GroupNode(key = "<root>" , recordId = "",apiName = "")
    rows.forEach { row ->
        var node = root
        for (d in 0 until leftDepth) {
            val lbl = row.leftValues.getOrNull(d)?.name ?: ""
            val recId = row.leftValues.getOrNull(d)?.recordId ?: ""
            val api = leftColumns.getOrNull(d)?.moduleDataClass?.apiName ?: ""

            node = node.children.getOrPut(lbl) { GroupNode(lbl, recId, api) }
        }
        node.leaves.add(row)
    }
    return root
}

/**
 * A summary is shown when some node at or below this one, above lastLevel, has more than one
 * child. For example with lastLevel 2, a level-0 node with one child that has three children
 * returns true through that child.
 */
fun shouldShowSummary(
    node: GroupNode,
    level: Int,
    lastLevel: Int
): Boolean {
    if (level >= lastLevel) return false
    // Case 1: Multiple children → must show summary
    if (node.children.size > 1) return true
    // Case 2: No children → no summary
    if (node.children.isEmpty()) return false
    // Case 3: Only one child → check deeper
    return node.children.values.any { child ->
        shouldShowSummary(child, level + 1, lastLevel)
    }
}

val CANONICAL = listOf(AggType.AVG, AggType.SUM, AggType.MIN, AggType.MAX)

/**
 * Only Num cells count, so Str and Empty cells are skipped rather than treated as zero; values 2,
 * Empty and 4 average to 3.0. Returns null when no numeric values exist.
 */
fun aggregateNumeric(rows: List<ReportRow>, colId: String, type: AggType): Double? {
    val nums = rows.mapNotNull { (it.values[colId] as? CellValue.Num)?.v }
    if (nums.isEmpty()) return null
    return when(type) {
        AggType.AVG -> nums.average()
        AggType.SUM -> nums.sum()
        AggType.MIN -> nums.minOrNull()
        AggType.MAX -> nums.maxOrNull()
    }
}
/**
 * A null value formats as an empty string; otherwise IOTUtils.formatDecimal applies the given
 * decimal places.
 */
fun fmt(decimals: Int, v: Double?): String {
    return if(v!=null){
        IOTUtils.formatDecimal(value=v, decimalPlaces=decimals)
    } else {
        ""
    }
}

/**
 * Reads view_config directly from the parsed string rather than through extractView; JSONObject
 * throws JSONException when the string is not a valid JSON object.
 */
fun parseHeaderAxis(jsonString: String): HeaderAxis {
    val root = JSONObject(jsonString)
    val viewConfig = root.optJSONObject("view_config") ?: JSONObject()

    // --- xaxis ---
    val xaxis = mutableListOf<XAxisData>()
    val xarr = viewConfig.optJSONArray("xaxis") ?: JSONArray()
    for (i in 0 until xarr.length()) {
        val o = xarr.optJSONObject(i) ?: continue
        // Entries without a group_by object are skipped, so the result can be shorter than the
        // configured x-axis.
        val gb = o.optJSONObject("group_by") ?: continue
        val label = gb.optString("label", "")
        val type = gb.optString("type", "")

        when (type) {
            "time" -> {
                val key = gb.optString("key", "")
                // A blank sort_order becomes null, so callers can treat "no sort" uniformly.
                val sortBy = gb.optString("sort_order", "").ifBlank { null }
                xaxis.add(
                    XAxisData(
                        name = label,
                        type = type,
                        key = key,
                        fieldId = null,
                        sortOrder = sortBy
                    )
                )
            }
            "module_props" -> {
                val field = gb.optJSONObject("field_info") ?: JSONObject()
                val id = field.optString("id", gb.optString("id", ""))
                // The module_props header name comes only from field_info.label and is empty when
                // that is missing, even if group_by has its own label.
                val actualLabel = field.optString("label", "")
                val sortBy = gb.optString("sort_order", "").ifBlank { null }
                xaxis.add(
                    XAxisData(
                        name = actualLabel,
                        type = type,
                        key = null,
                        fieldId = id,
                        sortOrder = sortBy
                    )
                )
            }
            else -> {
                xaxis.add(
                    XAxisData(
                        name = label,
                        type = type,
                        key = null,
                        fieldId = null,
                        sortOrder = null
                    )
                )
            }
        }
    }

    // --- yaxis ---
    val yAxisData = mutableListOf<YAxisData>()
    val yaxisObj = viewConfig.optJSONObject("yaxis") ?: JSONObject()
    val ymeasures = yaxisObj.optJSONArray("measures") ?: JSONArray()

    // collect with stable index
    val pairs = mutableListOf<Triple<Int, Int, JSONObject>>()
    for (i in 0 until ymeasures.length()) {
        val m = ymeasures.optJSONObject(i) ?: continue
        val entityIdx = m.optInt("entity_idx", 0)
        pairs.add(Triple(i, entityIdx, m))
    }

    // sort by entity_idx asc, then original index asc
    pairs.sortedWith(compareBy({ it.second }, { it.first }))
        .forEach { (_, _, m) ->
            yAxisData += YAxisData(
                id = m.optString("id", ""),
                name = m.optString("display_name", m.optString("name", "")),
                unit = m.optString("unit", ""),
                aggregation = m.optString("aggregation", ""),
                icon = m.optString("icon", "")
            )
        }
    return  HeaderAxis(xaxis, yAxisData)
}

/**
 * Builds column headers where each measure is tagged with its entity's label. isInstance picks
 * instance.name over entity.info.label for every entity, and isRaw replaces the configured x-axis
 * with a single "Time" header.
 */
fun measureAndEntityCombinedHeader(jsonString: String, isRaw: Boolean = false,isInstance:Boolean = false,dataJson:JSONObject?=null): HeaderAxisAggregated {
    val root = JSONObject(jsonString)
    val viewConfig = root.optJSONObject("view_config") ?: JSONObject()
    val yaxisObj = viewConfig.optJSONObject("yaxis") ?: JSONObject()

    // =========================
// 1) ENTITIES -> one label per entity
// =========================
    var entityLabels: MutableList<String> = mutableListOf()
    // Labels are stored by position so entity_idx can index them; a missing name or label is
    // stored as "" to keep the positions aligned.
    val entities = yaxisObj.optJSONArray("entities") ?: JSONArray()
    for (i in 0 until entities.length()) {
        val instanceName = entities.optJSONObject(i)?.optJSONObject("instance")
            ?.optString("name", "") ?: ""
        val label = entities.optJSONObject(i)
            ?.optJSONObject("entity")
            ?.optJSONObject("info")
            ?.optString("label", "") ?: ""
        if(isInstance){
            entityLabels.add(instanceName)
        }
        else{
            entityLabels.add(label)
        }

    }

    // =========================
    // 2) X AXIS headers
    // =========================
    val xaxis = mutableListOf<XAxisData>()
    val xarr = viewConfig.optJSONArray("xaxis") ?: JSONArray()
    if (!isRaw) {
        for (i in 0 until xarr.length()) {
            val o = xarr.optJSONObject(i) ?: continue
            val gb = o.optJSONObject("group_by") ?: continue
            val label = gb.optString("label", "")
            val type = gb.optString("type", "")

            when (type) {
                "time" -> xaxis.add(
                    XAxisData(
                        name = label,
                        type = type,
                        key = gb.optString("key", ""),
                        sortOrder = gb.optString("sort_order", "").ifBlank { null }
                    )
                )

                "module_props" -> {
                    val field = gb.optJSONObject("field_info") ?: JSONObject()
                    xaxis.add(
                        XAxisData(
                            name = field.optString("label", ""),
                            type = type,
                            fieldId = field.optString("id", gb.optString("id", "")),
                            sortOrder = gb.optString("sort_order", "").ifBlank { null }
                        )
                    )
                }

                else -> xaxis.add(XAxisData(name = label, type = type))
            }
        }
    } else {
        xaxis.add(
            XAxisData("Time", type = "", key = null, fieldId = null, sortOrder = null)
        )
    }

    // A non-raw config with no usable x-axis entries still gets the single "Time" header, matching
    // the raw case.
    if (!isRaw && xaxis.isEmpty()) {
        xaxis.add(XAxisData("Time", type = "", key = null, fieldId = null, sortOrder = null))
    }

    // ==========================================
    // 3) MEASURES -> tag each with entity label
    // ==========================================
    val yAxisData = mutableListOf<YAxisDataHeader>()
    val ymeasures = yaxisObj.optJSONArray("measures") ?: JSONArray()

    val pairs = mutableListOf<Triple<Int, Int, JSONObject>>()
    for (i in 0 until ymeasures.length()) {
        val m = ymeasures.optJSONObject(i) ?: continue
        val entityIdx = m.optInt("entity_idx", 0)
        pairs.add(Triple(i, entityIdx, m))
    }

    pairs.sortedWith(compareBy({ it.second }, { it.first })).forEach { (_, entityIdx, m) ->
        val entityLabel = entityLabels.getOrNull(entityIdx) ?: ""
        // Without a period object the label is empty; with one, org.json's optString returns ""
        // when "label" is absent.
        val period = m.optJSONObject("period")
        yAxisData.add(
            YAxisDataHeader(
                id = m.optString("id", ""),
                name = m.optString("display_name", m.optString("name", "")),
                unit = m.optString("unit", ""),
                aggregation = m.optString("aggregation", ""),
                icon = m.optString("icon", ""),
                label = entityLabel,
                entityIndex = entityIdx,
                periodLabel = period?.optString("label") ?: ""
            )
        )
    }

    return HeaderAxisAggregated(
        xAxis = xaxis,
        yAxis = yAxisData
    )
}
