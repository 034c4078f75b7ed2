/*
 * Seeds the property map with one Float pair, from to to, keyed by AbstractObjectEnum.FLOAT's
 * property name.
 */
package com.drararex.core.animation

import com.drararex.core.shape.AbstractObjectEnum

class FloatAnimator(val from: Float,val to: Float):ZAnimator(){

    init {
       // Replaces the base class's map, so this pair is the only entry after construction.
       propertyMap = mutableMapOf()
       propertyMap[AbstractObjectEnum.FLOAT.property]=Pair(from,to)
    }
}
