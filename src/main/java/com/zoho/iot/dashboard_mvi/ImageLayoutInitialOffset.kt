package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Centres the detail view on the first positioned entity once, after the container has a measured
 * size; later calls do nothing.
 */
internal suspend fun applyInitialOffset(
    isForDetail: Boolean,
    firstPosition: ImageLayoutEntityItem.Position?,
    hasAppliedInitialOffset: MutableState<Boolean>,
    containerSize: MutableState<IntSize>,
    scale: MutableFloatState,
    offset: MutableState<Offset>
) {
    // A zero container would make every offset and pan limit zero, so the state is left unapplied
    // until measurement arrives.
    if (isForDetail &&
        !hasAppliedInitialOffset.value &&
        containerSize.value != IntSize.Zero
    ) {

        val firstEntity = firstPosition

        if (firstEntity != null) {

            // 1️⃣ Pull the entity from your image layout settings - the dot coordinates
            val xPercent = firstEntity.xpercent / 100.0
            // Percent values arrive as 0–100; e.g. 25 becomes 0.25, so the dot sits a quarter of
            // the way across.
            val yPercent = firstEntity.ypercent / 100.0

            // 2️⃣ Calculate current zoom scale
            val scaleValue = scale.floatValue

            // 3️⃣ Compute extra image size gained by scaling
            val extraWidth = (scaleValue - 1) * containerSize.value.width
            // At scale 2 on a 400-wide container, 400 extra pixels; pan limit is half, 200, either
            // way.
            val extraHeight = (scale.floatValue - 1) * containerSize.value.height

            // 4️⃣ Compute maximum pan limits
            val panLimitX = extraWidth / 2f
            val panLimitY = extraHeight / 2f

            // 5️⃣ Compute offset to center the dot
            val offsetX = ((0.5 - xPercent) * containerSize.value.width * scale.floatValue).toFloat()
            // For x 25% at scale 2 on width 400: (0.5-0.25)*400*2 = 200, shifting the image right
            // so the dot moves to centre.
            val offsetY = ((0.5 - yPercent) * containerSize.value.height * scale.floatValue).toFloat()

            // 6️⃣ Clamp offsets to heterogeneous limits (X and Y separately)
            val clampedOffset = Offset(
                offsetX.coerceIn(-panLimitX, panLimitX),
                offsetY.coerceIn(-panLimitY, panLimitY)
            )

            // 7️⃣ Update your offset state
            offset.value = clampedOffset
            // Set only when an entity exists, so a null first position lets a later call try
            // again.
            hasAppliedInitialOffset.value = true
        }
    }
}
