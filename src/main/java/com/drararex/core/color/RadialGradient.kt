/*
 * Adds mutable X and Y center anchors to Gradient's state.
 */
package com.drararex.core.color

class RadialGradient( var centerXAnchor:Float,  var centerYAnchor:Float) : Gradient() {
}
