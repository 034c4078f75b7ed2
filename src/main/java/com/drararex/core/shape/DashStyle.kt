/*
 * Line patterns a shape can use: solid, dashed or dotted.
 */
package com.drararex.core.shape

enum class DashStyle {
	SOLID,
	DASH,
	DOT,
}
