package com.drararex.compose

import android.graphics.Paint

private object ComposeRenderers {
    /**
     * One Paint is held for the whole process and is reused by every caller.
     */
    val paint = Paint()
}
