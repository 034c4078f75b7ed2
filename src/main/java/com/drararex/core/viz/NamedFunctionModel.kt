/*
 * Pairs a callback name with the chart config it belongs to.
 */
package com.drararex.core.viz

import com.drararex.core.configs.ZChartConfig

open class NamedFunctionModel(val callBackName: String, val configReference: ZChartConfig)
