/*
 * Builds an animator one property at a time: each call stores a from/to pair under a property name
 * in the inherited propertyMap, and ZAnimator.start later turns each pair into a value holder.
 */
package com.drararex.core.animation

class PropertyAnimator: ZAnimator(){

    /**
     * Calling again with the same property replaces the earlier pair.
     */
    fun float(property:String,from:Float,to:Float){

        propertyMap[property]=Pair(from,to)

    }

    fun int(property:String,from:Int,to:Int){

        propertyMap[property]=Pair(from,to)

    }

    fun double(property:String,from:Double,to:Double){

        propertyMap[property]=Pair(from,to)

    }

    /**
     * A Float, Int or Double value still takes its built-in branch in ZAnimator, so the
     * interpolator is used only for other types.
     */
    fun <T : Any> any(property:String, from: T, to:T, objectInterpolator:ObjectInterpolator<T>){

        propertyMap[property]=Pair(from,to)

        if(objectEvaluatorMap == null) objectEvaluatorMap = mutableMapOf()

        objectEvaluatorMap!![property]=objectInterpolator

    }



}
