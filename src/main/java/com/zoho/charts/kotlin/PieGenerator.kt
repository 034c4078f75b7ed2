/*
 * Turns an array of data into pie slice angles in degrees. The value, startAngle, endAngle and
 * padAngle lambdas are read during each render call. render sums absolute values, derives a
 * degrees-per-unit scale, then walks the data so each slice starts where the previous one ended.
 */
package com.zoho.charts.kotlin

class PieGenerator<D> {
    var value: (D) -> Double = const(0.0)
    var startAngle: (Array<D>) -> Double = const(0.0)
    var endAngle: (Array<D>) -> Double = const(tau)
    var padAngle: (Array<D>) -> Double = const(0.0)

    fun render(data: Array<D>): Array<ArcParams<D>> {
        val n: Int = data.size
        val indices = Array(n) { 0 }
        val arcParams = Array(n) { index -> ArcParams<D>() }
        val values = Array(n) { index -> 0.0 }

        var index: Int

        var sum = 0.0

        var a0: Double = startAngle(data)
        val da: Double = Math.min(tau, Math.max(-tau, endAngle(data) - a0))
        // The pad is capped at an equal share of the span, so n pads never exceed it, and it takes
        // the span's sign.
        val p: Double = Math.min(Math.abs(da) / n, padAngle(data))
        var pa = p * (if (da < 0) -1 else 1)
        var dataIndex: Int

        // Compute values.
        index = 0
        while(index < n) {
            indices[index] = index

            values[index] = value(data[index])
            sum += Math.abs(values[index])
            index++
        }

        // Compute the arc angles.
        var k = if (sum > 0) (da - n * pa) / sum else 0.0

        index = 0
        while(index < n) {
            dataIndex = indices[index]
            val sliceValue = values[dataIndex]
            // Each slice gets its scaled share plus one pad; e.g. span 360, no pad, values 1 and 3
            // give k 90 and slices of 90 and 270 degrees.
            val a1 = a0 + Math.abs(sliceValue) * k + pa
            arcParams[dataIndex] = ArcParams(a0, a1, pad = p, value = sliceValue, index = index, data = data[dataIndex])
            a0 = a1
            index++
        }

        return arcParams
    }
}
