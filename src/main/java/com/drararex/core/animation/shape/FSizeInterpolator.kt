/*
 * Blends width and height linearly; for example, a width of 100 to 200 at phase 0.25 gives 125.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.utils.FSize

class FSizeInterpolator() : ObjectInterpolator<FSize>() {

  /**
   * One FSize reused as the result, so each evaluate overwrites the value it returned before.
   */
  private var source: FSize = FSize.getInstance(0f, 0f)

  override fun evaluate(animationPhase: Float, startValue: FSize, endValue: FSize): FSize {
    val nowWidth = startValue.width + (endValue.width - startValue.width) * animationPhase
    val nowHeight = startValue.height + (endValue.height - startValue.height) * animationPhase
    source.width = nowWidth
    source.height = nowHeight
    return source
  }
}
