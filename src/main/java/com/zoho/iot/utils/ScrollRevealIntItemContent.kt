/*
 * Draws one integer row of a lazy list by reading items[index] and showing it as "Item <n>" in a
 * full-width Text with 16dp padding. The caller's $changed bits are merged with the composer's own
 * checks of the scope and the index into $dirty. The composer skips the body when these checks
 * show nothing changed. Trace events wrap the body only while a trace is running.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ScrollRevealIntItemContent(
    private val items: List<Int>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        // Mask 6 covers the scope and mask 48 covers the index. When those bits are clear, the
        // composer is asked directly, and the code sets 4 or 2 for the scope, or 32 or 16 for the
        // index, for changed or unchanged.
        if (`$changed` and 6 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(`$this$items`)) {
                4
            } else {
                2
            }
        }
        if (`$changed` and 48 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) {
                32
            } else {
                16
            }
        }
        // The body runs unless $dirty and 147 equals 146. For example, $changed 0 with both checks
        // unchanged gives $dirty 18, and 18 and 147 is 18, so the body runs.
        if (`$composer`.shouldExecute(`$dirty` and 147 != 146, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }

            // Throws IndexOutOfBoundsException when index lies outside items.
            val item = items[index]

            `$composer`.startReplaceGroup(-1086397316)
            sourceInformation(`$composer`, "CN(i)*315@11016L154:SampleClass.kt#1psz2s")
            Text(
                text = "Item $item",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
            `$composer`.endReplaceGroup()

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
