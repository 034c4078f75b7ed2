/*
 * Renders one row of a lazy list of image thumbnails during composition, and marks the row whose
 * file id matches the selected one. It reads Compose change flags for the scope and the index to
 * decide whether to rerun the body or skip it. It then remembers two actions: a tap action that
 * scrolls the shared ViewPager2 reference to the row, and a delete action bound to the row index.
 * Both are passed to ThumbnailImage.
 */
package com.zoho.creator.ui.form.image.multiImage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.viewpager2.widget.ViewPager2

internal class ItemContent(
    val items: List<*>,
    val selectedFileId: String,
    val onDelete: (index: Int) -> Unit,
    val viewPagerRef: MutableState<ViewPager2?>
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // For the scope flags, when the caller left them unset, composer.changed gives 4 if the
        // scope differs and 2 if it matches.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when the masked flags equal 146, which is 128 plus 16 (index same) plus 2
        // (scope same).
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            val item = items[index] as MultiImagePreviewModel
            composer.startReplaceGroup(227187564)
            val isSelected = item.fileId == selectedFileId
            // For example, index flags of 0 give 48, which is above 32, so changed(index) is asked
            // again; flags of 16 give 32, and flags of 32 give 16.
            val indexFlags = (dirty and 0x70) xor 0x30
            // remembered tap action, recreated when the index changes
            val tapIndexChanged = (indexFlags > 32 && composer.changed(index)) || (dirty and 0x30) == 32
            var onTap = composer.rememberedValue()
            // Remembered slots are read by position, so these two rememberedValue calls must keep
            // their order on every recomposition.
            if (tapIndexChanged || onTap == Composer.Empty) {
                onTap = ViewPagerScrollAction(viewPagerRef, index)
                composer.updateRememberedValue(onTap)
            }
            // remembered delete action, recreated when the callback or the index changes
            val deleteChanged = composer.changed(onDelete) or
                ((indexFlags > 32 && composer.changed(index)) || (dirty and 0x30) == 32)
            var deleteAction = composer.rememberedValue()
            if (deleteChanged || deleteAction == Composer.Empty) {
                deleteAction = DeleteAction(onDelete, index)
                composer.updateRememberedValue(deleteAction)
            }
            @Suppress("UNCHECKED_CAST")
            ThumbnailImage(
                item,
                isSelected,
                onTap as () -> Unit,
                deleteAction as () -> Unit,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
