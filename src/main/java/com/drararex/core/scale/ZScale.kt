/*
 * ZScale holds one scale object from the io.dorlelio scale library, picked by zScaleType, and maps
 * domain values to screen x positions and back. Setting zScaleType creates a fresh scale of that
 * kind, and updateScale then fills its domain and range; point and band domains get placeholder
 * entries added on both sides. Each forward result goes through touchMatrix and then offsetMatrix,
 * and getDomain undoes them in reverse order before inverting the scale. zScaleType must be set
 * before updateScale, since the null-safe assignments do nothing while the matching field is null
 * and the later !! lookups then throw.
 */
package com.drararex.core.scale

import com.drararex.core.utils.ZCMatrix
import com.drararex.core.viz.getAsDoubleOrNan
import io.dorlelio.geom.Point
import io.dorlelio.math.Percent
import io.dorlelio.scale.BandScale
import io.dorlelio.scale.LinearScale
import io.dorlelio.scale.OrdinalScale
import io.dorlelio.scale.PointScale
import io.dorlelio.scale.PolarLinearScale
import io.dorlelio.scale.PolarPointScale
import io.dorlelio.scale.Scales
import io.dorlelio.scale.TimeScale
import io.dorlelio.scale.intervalOf
import kotlin.math.abs

/**
 * initializeScale only ever assigns the field for the current type and never clears the others, so
 * fields from an earlier type keep their old scales.
 */
class ZScale {
    /**
     * Returns the linearScale instance itself, not a Boolean; it is null until a LINEAR or
     * DATETIME type has been set.
     */
    @JvmName("isLinearScaleFn") fun isLinearScale() = linearScale
    var linearScale: LinearScale<Double>? = null
    var pointScale: PointScale<Any>? = null
    var polarLinearScale: PolarLinearScale? = null
    var polarPointScale: PolarPointScale<Any>? = null
    var bandScale: BandScale<Any>? = null
    var timeScale: TimeScale<Double>? = null
    var ordinalScale: OrdinalScale<Any, Any>? = null

    var domain: List<Any> = arrayListOf()
    var range: List<Any> = arrayListOf()
    var reverse: Boolean = false
    var offset: Double = 0.0
    var outerPadding: Double = 0.0

    /**
     * Number of placeholder entries put before and after the real domain of point and band scales;
     * 0 leaves the domain as given.
     */
    var dummyDomainCount = 0 //default

    /**
     * Each assignment replaces the scale with a new, empty one, so domain, range and padding given
     * to the previous instance are lost until updateScale and padding are applied again.
     */
    var zScaleType: ZScaleType = ZScaleType.ORDINAL
        set(value) {
            field = value
            initializeScale()
        }

    @JvmName("setTouchMatrixFn") fun setTouchMatrix(value: ZCMatrix) { touchMatrix = value }
    /**
     * Applied to every scaled point before offsetMatrix.
     */
    var touchMatrix = ZCMatrix()
    private val offsetMatrix = ZCMatrix()
    @JvmName("setPaddingFn") fun setPadding(value: Percent) { padding = value }
    /**
     * The setter forwards only to the scale that exists now; a padding set before zScaleType
     * changes is not copied to the new scale.
     */
    var padding: Percent = Percent(0.0)
        set(value) {
            field = value
            updatePadding(value)
        }

    // Only discrete scales with spacing between items take a padding
    private fun updatePadding(value: Percent) {
        when (zScaleType) {
            ZScaleType.LINEAR -> {
            }
            ZScaleType.DATETIME -> {
            }
            // Ordinal scales have no spacing, so padding is ignored here.
            ZScaleType.ORDINAL -> {

            }
            ZScaleType.POINT -> {
                pointScale?.padding = value
            }
            ZScaleType.BAND -> {
                bandScale?.paddingInner = value
            }
            ZScaleType.POLAR_LINEAR -> {
            }
            ZScaleType.POLAR_POINT -> {
            }
        }
    }

    val bandwidth: Double
        @JvmName("bandwidthGet") get() = getBandwidth()
    /**
     * Gets the on-screen width by transforming both ends of the segment from 0 to the scale
     * bandwidth and subtracting their x values, so a pure x shift such as offsetMatrix cancels
     * out. For example, with a bandwidth of 20 and a touchMatrix that doubles x, the ends land 40
     * apart whatever the offset.
     */
    fun getBandwidth(): Double {
        var bandWidth = getScaleBandwidth() + 0.0
        var pt = Point(0.0, 0.0)
        pt = touchMatrix.transform(pt)
        pt = offsetMatrix.transform(pt)
        var pt2 = Point(bandWidth, 0.0)
        pt2 = touchMatrix.transform(pt2)
        pt2 = offsetMatrix.transform(pt2)
        bandWidth = pt2.x - pt.x
        return bandWidth
    }

    val step: Double
        @JvmName("stepGet") get() = getStep()
    /**
     * Same two-point method as getBandwidth, applied to the distance between the starts of
     * adjacent items.
     */
    fun getStep(): Double {
        var bandWidth = getScaleStep() + 0.0
        var point1  = Point(0.0, 0.0)
        point1 = touchMatrix.transform(point1)
        point1 = offsetMatrix.transform(point1)
        var point2 = Point(bandWidth, 0.0)
        point2 = touchMatrix.transform(point2)
        point2 = offsetMatrix.transform(point2)
        bandWidth = point2.x - point1.x
        return bandWidth
    }

    /**
     * Gives 0 for LINEAR, DATETIME, ORDINAL and POLAR_LINEAR; the discrete branches throw if their
     * scale was never created.
     */
    private fun getScaleBandwidth(): Double {
        var scaleBandWidth = 0.0
        when (zScaleType) {
            ZScaleType.LINEAR -> {
            }
            ZScaleType.DATETIME -> {
            }
            ZScaleType.ORDINAL -> {
            }
            ZScaleType.POINT -> {
                scaleBandWidth = pointScale!!.bandwidth
            }
            ZScaleType.BAND -> {
                scaleBandWidth = bandScale!!.bandwidth
            }
            ZScaleType.POLAR_LINEAR -> {
            }
            ZScaleType.POLAR_POINT -> {
                scaleBandWidth = polarPointScale!!.bandwidth
            }
        }
        return scaleBandWidth
    }

    private fun getScaleStep(): Double {
        var scaleStep = 0.0

        when (zScaleType) {
            ZScaleType.LINEAR -> {
            }
            ZScaleType.DATETIME -> {
            }
            ZScaleType.ORDINAL -> {
            }
            ZScaleType.POINT -> {
                scaleStep = pointScale!!.step
            }
            ZScaleType.BAND -> {
                scaleStep = bandScale!!.step
            }
            ZScaleType.POLAR_LINEAR -> {
            }
            ZScaleType.POLAR_POINT -> {
                scaleStep = polarPointScale!!.step
            }
        }
        return scaleStep
    }


    /**
     * DATETIME builds a linear scale, so timeScale is never assigned by this class.
     */
    private fun initializeScale() {
        when (zScaleType) {
            ZScaleType.LINEAR -> {
                linearScale = Scales.Continuous.linear {}
            }
            ZScaleType.DATETIME -> {
                linearScale = Scales.Continuous.linear {}
            }
            ZScaleType.ORDINAL -> {
                ordinalScale = Scales.Discrete.ordinal {}
            }
            ZScaleType.POINT -> {
                pointScale = Scales.Discrete.point {}
            }
            ZScaleType.BAND -> {
                bandScale = Scales.Discrete.band {}
            }
            ZScaleType.POLAR_LINEAR -> {
                polarLinearScale = Scales.Continuous.polarLinear {}
            }
            ZScaleType.POLAR_POINT -> {
                polarPointScale = Scales.Discrete.polarPoint {}
            }
        }
    }

    constructor()

    /**
     * zScaleType is assigned before updateScale so that the setter has already created the scale
     * that updateScale fills.
     */
    constructor(domain: List<Any>, range: List<Any>, zScaleType: ZScaleType) {
        this.domain = domain
        this.range = range
        this.zScaleType = zScaleType
        updateScale(domain, range)
    }

    /**
     * dummyDomainCount must be in place before updateScale, because the point and band branches
     * read it when building their domain.
     */
    constructor(domain: List<Any>, range: List<Any>, dummyDomainCount: Int ,zScaleType: ZScaleType) {
        this.domain = domain
        this.range = range
        this.zScaleType = zScaleType
        this.dummyDomainCount = dummyDomainCount
        updateScale(domain, range)
    }

    /**
     * The List<Double> casts are unchecked because of generic erasure, so a non-numeric element
     * fails only when the scale uses it. Point, band and polar point scales read only range[0] and
     * range[1], so range needs at least two entries.
     */
    fun updateScale(domain: List<Any>, range: List<Any>) {

        this.domain = domain
        this.range = range
        when (zScaleType) {
            ZScaleType.LINEAR -> {
                linearScale?.domain = domain as List<Double>

                linearScale?.range = range as List<Double>
            }
            ZScaleType.DATETIME -> {
                linearScale?.domain = domain as List<Double>

                linearScale?.range = range as List<Double>
            }
            ZScaleType.ORDINAL -> {
                ordinalScale?.domain = domain

                ordinalScale?.range = range
            }
            ZScaleType.POINT -> {
                // With dummyDomainCount 1 and domain [A, B], the scale gets [DUMMYDOMAIN1, A, B,
                // DUMMYDOMAIN2], so the range is split into four slots and A and B take the middle
                // two.
                pointScale?.domain = getDummyDomain(dummyDomainCount,domain)

                pointScale?.range = intervalOf(getAsDoubleOrNan(range[0]),
                        getAsDoubleOrNan(range[1]))
            }
            ZScaleType.BAND -> {
                bandScale?.domain = getDummyDomain(dummyDomainCount,domain)

                bandScale?.range = intervalOf(getAsDoubleOrNan(range[0]),
                        getAsDoubleOrNan(range[1]))
            }
            ZScaleType.POLAR_LINEAR -> {
                polarLinearScale?.domain = domain as List<Double>

                polarLinearScale?.range = range as List<Double>
            }
            ZScaleType.POLAR_POINT -> {
                // Unlike point and band, the polar point domain gets no placeholder entries.
                polarPointScale?.domain = domain
                polarPointScale?.range = intervalOf(getAsDoubleOrNan(range[0]),
                        getAsDoubleOrNan(range[1]))
            }
        }
    }

    // Surrounds the domain with count placeholder entries on each side
    fun getDummyDomain(count: Int, domain: List<Any>): List<Any> {
        val outputDomain = mutableListOf<Any>()

        // Labels before the domain are numbered 1 to count and those after it count+1 to 2*count,
        // so no two placeholders share a label. A count of 0 or below makes both loops empty and
        // returns a copy of domain.
        for(i in 1 .. count) {
            outputDomain.add("DUMMYDOMAIN$i")
        }

        for(domainItem in domain) {
            outputDomain.add(domainItem)
        }

        for(i in (count+1) .. (count+count)) {
            outputDomain.add("DUMMYDOMAIN$i")
        }

        return outputDomain
    }


    val isOrdinal: Boolean
        @JvmName("isOrdinalGet") get() = isOrdinal()
    /**
     * True for every discrete type, BAND, POINT and POLAR_POINT included, not just ORDINAL.
     */
    fun isOrdinal(): Boolean {
        return zScaleType == ZScaleType.ORDINAL || zScaleType == ZScaleType.BAND
                || zScaleType == ZScaleType.POINT || zScaleType == ZScaleType.POLAR_POINT
    }

    fun prepareMatrixOffset(offset: Double) {
        this.offset = offset
        // Resetting first makes each call replace the shift instead of adding to the previous one.
        offsetMatrix.reset()
        offsetMatrix.translate(offset, 0.0)
    }

    //we have to send BandStart, not bandCenter
    fun getBandStart(domainValue: Any?): Double {
        // Checks the bandScale field rather than zScaleType, so a band scale left over from an
        // earlier type still takes this path.
        val scale = bandScale ?: return getRange(domainValue)

        // A null value falls back to the first domain entry, which throws when the domain is
        // empty. This returns the band start, while getRange for BAND returns the band center.
        val bandStart = scale.invoke(domainValue ?: this.domain[0])

        var pt = Point(bandStart, 0.0)
        pt = touchMatrix.transform(pt)

        return offsetMatrix.transform(pt).x
    }

    fun getRange(domainValue: Any?): Double {
        val scaled = getValueFromScale(domainValue ?: this.domain[0])

        var pt = Point(scaled, 0.0)
        pt = touchMatrix.transform(pt)

        return offsetMatrix.transform(pt).x
    }

    fun getPixelRangeForDomainValue(domainRange: Double): Double {
        // Both calls already apply both matrices; their results are then used as y coordinates and
        // transformed again, and the absolute y difference makes the result the same whichever way
        // the range runs.
        val rangeMargin = getRange(domainRange - padding * 2)
        val range = getRange(0.0)

        var point1  = Point(0.0, range)
        point1 = touchMatrix.transform(point1)
        point1 = offsetMatrix.transform(point1)
        var point2 = Point(0.0, rangeMargin)
        point2 = touchMatrix.transform(point2)
        point2 = offsetMatrix.transform(point2)
        return abs(point2.y - point1.y)
    }

    /**
     * Undoes offsetMatrix before touchMatrix, the mirror of the forward order in getRange.
     */
    fun getDomain(rangeValue: Double): Any {
        var pt = Point(rangeValue, 0.0)
        pt = offsetMatrix.inverseTransform(pt)
        pt = touchMatrix.inverseTransform(pt)
        val px = pt.x
        return getInvertFromScale(px)
    }

    private fun getValueFromScale(domainValue: Any): Double {
        return when (zScaleType) {
            ZScaleType.LINEAR -> linearScale!!(getAsDoubleOrNan(domainValue))

            ZScaleType.DATETIME -> {

                val d = linearScale!!.invoke(getAsDoubleOrNan(domainValue))
                d
            }
            ZScaleType.ORDINAL -> ordinalScale!!(domainValue) as Double

            ZScaleType.POINT -> pointScale!!(domainValue)

            ZScaleType.BAND -> {
                // The band center is half a bandwidth past the start that getBandStart returns.
                bandScale!!.getBandCenter(domainValue)
            }
            ZScaleType.POLAR_LINEAR -> polarLinearScale!!(getAsDoubleOrNan(domainValue)) as Double

            ZScaleType.POLAR_POINT -> polarPointScale!!(domainValue) as Double
        }
    }

    private fun getInvertFromScale(px: Double): Any {
        return when (zScaleType) {
            ZScaleType.LINEAR -> linearScale!!.invert(px)

            ZScaleType.DATETIME -> linearScale!!.invert(px)
            ZScaleType.ORDINAL -> ordinalScale!!(px) as Double

            ZScaleType.POINT -> pointScale!!.invert(px)

            ZScaleType.BAND -> {
                bandScale!!.invert(px)

            }
            ZScaleType.POLAR_LINEAR -> polarLinearScale!!.invert(px)

            ZScaleType.POLAR_POINT -> polarPointScale!!.invert(px)
        }
    }

}
