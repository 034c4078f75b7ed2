package com.drararex.core.layout

import com.drararex.core.utils.EntryRenderInfo
import kotlin.math.abs

// Stacks each group cumulatively, each entry starting where the previous one ends.
internal fun Map<Any, List<EntryRenderInfo>>.sum() {
    values.forEach {list ->
        val start = (list.getOrNull(0)?.to as? Double) ?: return@forEach
        val size = list.size
        var left = start
        (1 until  size).forEach {
            val entryRenderInfo = list[it]
            entryRenderInfo.from = left
            // Entry to holds the raw amount before this step, e.g. left 3 plus 2 gives 5.
            entryRenderInfo.to = left + (entryRenderInfo.to as Double)
            left = entryRenderInfo.to as Double
        }
    }
}

// Stacks each group as percentages of the group's total absolute value.
internal fun Map<Any, List<EntryRenderInfo>>.percent() {
    values.forEach {list ->
        var left = 0.0
        var sum = 0.0
        list.forEach {
            // Absolute values let negatives take up space, so spans always sum to 100.
            sum += abs(it.actualY as Double)
        }
        list.forEach {
            it.from = left
            // A group whose values are all zero gives sum 0, so its spans take no width.
            left += if (sum == 0.0) 0.0 else ((abs(it.actualY as Double) / sum) * 100.0)
            it.to = left
        }
    }
}
