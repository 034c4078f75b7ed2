/*
 * A serializable data holder pairing a float array of intervals with a phase.
 */
package com.drararex.core.jsonparser.model

import kotlinx.serialization.Serializable

@Serializable
data class DashEffectValues(var intervals:FloatArray,var phase:Float)
