/*
 * Builds a PieGenerator, runs the configuration block on it, and returns it.
 */
package com.drararex.core.layout

fun <D> pieLayout(init: PieGenerator<D>.() -> Unit): PieGenerator<D> {
    val d = PieGenerator<D>()

    d.init()

    return d
}
