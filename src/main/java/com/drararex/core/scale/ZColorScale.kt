/*
 * Maps data values to legend colors, with the mapping built once at construction from the legend
 * type. Discrete types use one ordinal scale held in scale. LINEAR uses one continuous RGB scale
 * and LINEAR_RANGE uses one per color, both kept in linearScale and read by getColor. getCoreColor
 * and getDorleLioColor convert between the app's Color and the scale library's color.
 */
package com.drararex.core.scale

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.configs.LegendConfig
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.math.pct
import io.dorlelio.scale.LinearScale
import io.dorlelio.scale.Scale
import io.dorlelio.scale.Scales
import io.dorlelio.scale.ScalesChromatic

class ZColorScale(
    var data: List<Any>,
    var colors: List<Color>,
    var type: LegendConfig.Type
) {

    @JvmName("setScaleFn") fun setScale(value: Scale<Any, Color>?) { scale = value }
    /**
     * Set by initialize only for the discrete types; getColor dereferences it with !! for them, so
     * leaving it null breaks discrete lookups.
     */
    var scale: Scale<Any, Color>? = null
    @JvmName("isLinearScaleFn") fun isLinearScale() = linearScale
    /**
     * initialize appends without clearing, so a second call leaves getColor still reading the
     * scales built first.
     */
    var linearScale: MutableList<LinearScale<io.dorlelio.color.Color>> =
        mutableListOf()

    init {
        initialize()
    }

    fun initialize() {
        when (this.type) {
            LegendConfig.Type.DISCRETE, LegendConfig.Type.DISCRETE_CONTINUES -> {
                this.scale = Scales.Discrete.ordinal {
                    setDomain(data)
                    setRange(colors)
                }
            }

            LegendConfig.Type.LINEAR -> {
                this.linearScale.add(
                    ScalesChromatic.Continuous.linearRGB {
                        setDomain(data as List<Double>)
                        setRange(getDorleLioColor(colors))
                    }
                )
            }
            LegendConfig.Type.LINEAR_RANGE -> {
                // Every scale gets the first two data values as its domain, and its range repeats
                // one color, so each scale yields that single color.
                getDorleLioColor(colors).forEach { color ->
                    this.linearScale.add(
                        ScalesChromatic.Continuous.linearRGB {
                            setDomain(
                                mutableListOf(
                                    data.getOrNull(0).getAsDoubleOrNan(),
                                    data.getOrNull(1).getAsDoubleOrNan()
                                )
                            )
                            setRange(mutableListOf(color, color))
                        }
                    )
                }
            }
        }
    }

    fun getColor(data: Any?): Color? {
        // Null and NaN inputs return null before any scale is consulted.
        if (data.isNullOrNan()) {
            return null
        }
        when (type) {
            LegendConfig.Type.DISCRETE, LegendConfig.Type.DISCRETE_CONTINUES -> {
                return data?.let { scale!!(data) }
            }
            LegendConfig.Type.LINEAR_RANGE -> {
                val value = data.getAsDoubleOrNan()
                val ranges = this.data as? List<Double> ?: return null
                var i = 0
                // ranges holds consecutive [min, max] pairs; pair n maps to linearScale[n]
                while (i + 1 < ranges.size) {
                    // Worked example with data [0, 10, 10, 20] and two colors: 15 misses pair 0,
                    // matches at i = 2 and uses linearScale[1]. Since the bounds are inclusive, 10
                    // matches pair 0 first.
                    if (ranges[i] <= value && value <= ranges[i + 1]) {
                        return getCoreColor(linearScale[i / 2](value))
                    }
                    i += 2
                }
                // A value outside every range falls back to the discrete scale, which is set only
                // for the discrete types, so here it is still null and the value gets no color.
                return data?.let { scale?.invoke(data) }
            }
            else -> {
                // LINEAR reads only the single scale built in initialize.
                return getCoreColor(linearScale[0](data.getAsDoubleOrNan()))
            }
        }
    }

    fun getCoreColor(color: io.dorlelio.color.Color): Color {
        return Colors.rgb(
            color.r,
            color.g,
            color.b,
            color.alpha
        )
    }

    fun getDorleLioColor(color: List<Color>): List<io.dorlelio.color.Color> {
        val out = mutableListOf<io.dorlelio.color.Color>()
        color.forEach { c ->
            out.add(
                io.dorlelio.color.Colors.rgb(
                    c.r,
                    c.g,
                    c.b,
                    c.alpha.pct
                )
            )
        }
        return out
    }
}
