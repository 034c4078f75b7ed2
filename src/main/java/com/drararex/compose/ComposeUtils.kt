/*
 * Keeps one shared DrawScope and TextMeasurer in companion fields, with getters and setters given
 * JVM names for Java callers, and builds one Compose PathEffect from a list of dash descriptions.
 * pathEffectOf only delegates to the nullable-list extension, which walks the entries in order and
 * folds each valid one into a growing chain.
 */
package com.drararex.compose

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer

import com.drararex.core.utils.DashEffectValues

class ComposeUtils {
    companion object {
        /**
         * Null until a caller assigns it or calls setDrawScope; readers must handle null.
         */
        var drawScope: DrawScope? = null
        var textMeasurer: TextMeasurer? = null

        @JvmName("drawScopeOf") fun getDrawScope(): DrawScope? = drawScope
        @JvmName("drawScopeTo") fun setDrawScope(drawScope: DrawScope?) { this.drawScope = drawScope }
        @JvmName("textMeasurerOf") fun getTextMeasurer(): TextMeasurer? = textMeasurer
        @JvmName("textMeasurerTo") fun setTextMeasurer(textMeasurer: TextMeasurer?) { this.textMeasurer = textMeasurer }

        @JvmName("pathEffectOf")
        fun applyComposePathEffect(effects: List<DashEffectValues>?): PathEffect? = effects.applyComposePathEffect()

        fun List<DashEffectValues>?.applyComposePathEffect(): PathEffect? {
            return this?.let { effects ->
                var composePathEffect: PathEffect? = null
                for (effect in effects) {
                    // Only non-empty, even-length interval arrays count, so [4f, 2f] is used while
                    // [4f, 2f, 1f] is skipped.
                    if (effect.intervals.isNotEmpty() &&
                        effect.intervals.size % 2 == 0
                    ) {
                        // The first valid entry becomes a plain dash effect. Each later one is
                        // wrapped with the accumulated effect as the outer argument of
                        // chainPathEffect.
                        composePathEffect = if (composePathEffect == null) {
                            PathEffect.dashPathEffect(
                                effect.intervals,
                                effect.phase
                            )
                        } else {
                            PathEffect.chainPathEffect(
                                composePathEffect,
                                PathEffect.dashPathEffect(
                                    effect.intervals,
                                    effect.phase
                                )
                            )
                        }
                    }
                }
                // Yields null for a null list, an empty list or a list with no valid entry.
                return composePathEffect
            }
        }
    }
}
