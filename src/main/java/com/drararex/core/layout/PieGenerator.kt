/*
 * Splits an angular span among data items in proportion to each item's absolute value and returns
 * one ArcParams per item in input order. The span starts at startAngle and runs to endAngle,
 * clamped to plus or minus tau. Each slice then gets one pad angle added after its share.
 */
package com.drararex.core.layout

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 饼图数据创建器
 */
open class PieGenerator<D> {

    var value: (D) -> Double = const(0.0)

    var startAngle: (Array<D>) -> Double = const(0.0)

    var endAngle: (Array<D>) -> Double = const(tau)

    var padAngle: (Array<D>) -> Double = const(0.0)

    /**
     * 计算每个数据项对应的扇形参数
     */
    fun render(data: Array<D>): Array<ArcParams<D>> {
        val n = data.size
        val a = Array(n) { 0 }
        val arcs = Array(n) { ArcParams<D>(0.0, 0.0, 0.0, null, null,null) }
        val v = Array(n) { 0.0 }
        var k: Double
        var i: Int
        var p: Double

        var sa = startAngle(data)
        var da = min(tau, max(-tau, endAngle(data) - sa))
        // The pad is capped at span/n so the pads can never use up more than the whole span; pad
        // takes the sign of the span's direction.
        val pa = min(abs(da) / n, padAngle(data))
        val pad = if (da < 0) -pa else pa
        var sum = 0.0

        i = 0
        while (i < n) {
            a[i] = i
            val vi = value(data[i])
            v[i] = vi
            sum += abs(vi)
            i++
        }

        // k is angle per unit of value once pads are removed, e.g. da=360, n=3, pad=0, sum=6 gives
        // k=60; a zero sum leaves slices only their pad.
        k = if (sum > 0) {
            (da - n * pad) / sum
        } else {
            0.0
        }
        var dataIndex: Int
        i = 0
        while (i < n) {
            dataIndex = a[i]
            val sliceValue = v[dataIndex]
            // Each slice starts where the previous one ended.
            p = sa + abs(sliceValue) * k + pad
            arcs[dataIndex] = ArcParams(sa, p, pa, sliceValue, i, data[dataIndex])
            sa = p
            i++
        }

        return arcs
    }
}
