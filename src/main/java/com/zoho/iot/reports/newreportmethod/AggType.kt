/*
 * Fixed set of four aggregation kinds: AVG, SUM, MIN and MAX.
 */
package com.zoho.iot.reports.newreportmethod

enum class AggType { AVG, SUM, MIN, MAX }
