/*
 * Wraps an Android ValueAnimator or ObjectAnimator. Callers fill propertyMap with from/to pairs,
 * set duration and delay in seconds, then call start. start discards any earlier Android animator
 * and builds one PropertyValuesHolder per pair according to its value type. It then picks an
 * ObjectAnimator bound to target, or a plain ValueAnimator when no target is set or a key is
 * "float" or "int". The Android callbacks update animationPhase and the started and finished
 * flags, then notify every registered ZAnimatorListener, and subclasses add per-frame work through
 * animationUpdate.
 */
package com.drararex.core.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator

open class ZAnimator{

    var animator:ValueAnimator? = null

    /**
     * Delay in seconds; getAndroidDelay converts it to milliseconds.
     */
    var _delay:Double=0.0

    /**
     * Duration in seconds, one second by default.
     */
    var _duration:Double=1.0

    @JvmName("getTargetFn") fun getTarget() = target
    /**
     * Unit means no target, which forces a plain ValueAnimator.
     */
    var target:Any = Unit

    var hasStarted=false

    var hasFinished=false

    /**
     * Limits listeners to one end notification per start; start resets it.
     */
    var isAnimationEndListenerSent=false

    var propertyMap:MutableMap<String,Pair<Any,Any>> = mutableMapOf()

    /**
     * Interpolators for custom-typed properties, keyed like propertyMap.
     */
    var objectEvaluatorMap:MutableMap<String,ObjectInterpolator<*>> = mutableMapOf()

    /**
     * Recomputed on each holder build; true when any key is a bare-value key.
     */
    private var isValueAnimator=false

    @JvmName("getAnimationPhaseFn") fun getAnimationPhase() = animationPhase
    /**
     * Latest animatedFraction, written on every frame; it stays 1.0 until the first frame.
     */
    var animationPhase:Double = 1.0


    private fun getPropertyValueHolders():List<PropertyValuesHolder>{

        isValueAnimator=false

        val propertyValueHolders= mutableListOf<PropertyValuesHolder>()

        propertyMap.forEach {  entry->

            if(isAbstractObjectEnum(entry.key)){

                isValueAnimator=true

            }

            // The branch depends only on the start value's type, and the end value is cast to that
            // type, so mismatched pairs throw ClassCastException. An entry that matches no branch
            // produces no holder and is not animated.
            if((entry.value.first is Float)){

                val valueHolder=PropertyValuesHolder.ofFloat(entry.key,(entry.value.first as Float),(entry.value.second as Float))

                propertyValueHolders.add(valueHolder)

            }else if((entry.value.first is Int)){

                val valueHolder=PropertyValuesHolder.ofInt(entry.key,(entry.value.first as Int),(entry.value.second as Int))

                propertyValueHolders.add(valueHolder)

            }else if((entry.value.first is Double)) {

                // PropertyValuesHolder has no double overload, so Doubles go through ofObject with
                // DoubleEvaluator.
                val valueHolder=PropertyValuesHolder.ofObject(entry.key,DoubleEvaluator(),entry.value.first,entry.value.second)

                propertyValueHolders.add(valueHolder)

            }else if(objectEvaluatorMap.containsKey( entry.key)){

                val objectEvaluator=objectEvaluatorMap[entry.key]!!

                val valueHolder = PropertyValuesHolder.ofObject(entry.key,CustomObjectInterpolator(objectEvaluator as ObjectInterpolator<Any?>),entry.value.first,entry.value.second)

                propertyValueHolders.add(valueHolder)

            }


        }

        return propertyValueHolders

    }

    private fun prepareObjectAnimator(){

        val animatorTargets = getPropertyValueHolders()

        // An ObjectAnimator writes each value to target through the setter named by the property;
        // a ValueAnimator only computes values, which are read back with
        // getAnimatedValue(property).
        animator= if(target !is Unit&& !isValueAnimator){

            ObjectAnimator.ofPropertyValuesHolder(target,*animatorTargets.toTypedArray())

        }else{

            ValueAnimator.ofPropertyValuesHolder(*animatorTargets.toTypedArray())


        }

        animator?.addUpdateListener {

            animationPhase = it.animatedFraction.toDouble()

            animationUpdate()

            animatorListeners?.forEach {listener->
                listener?.onAnimationUpdate(this)
            }


        }

        animator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

                hasStarted=true

                animatorListeners?.forEach {listener->
                        listener?.onAnimationStart(this@ZAnimator)
                }

            }

            override fun onAnimationEnd(animation: Animator) {
                if(isAnimationEndListenerSent) return;
                hasFinished=true
                animatorListeners?.forEach {listener->
                    listener?.onAnimationEnd(this@ZAnimator)
                }

                isAnimationEndListenerSent=true


            }

            // hasFinished is left to onAnimationEnd.
            override fun onAnimationCancel(animation: Animator) {

                animatorListeners?.forEach {listener->
                    listener?.onAnimationCancel(this@ZAnimator)

                }
            }

            override fun onAnimationRepeat(animation: Animator) {


            }


        })

        // Duration and delay are read here, so later changes take effect only on the next start.
        animator?.setDuration(getAndroidDuration())

        animator?.setStartDelay(getAndroidDelay())



        animator?.start()

    }

    fun getAndroidDuration():Long{
        // Example: 0.25 s becomes 250 ms, and the fractional part of a millisecond is truncated.
        return (_duration *1000.0).toLong()
    }

    fun getAndroidDelay():Long{
        return (_delay*1000.0).toLong()
    }


    open fun animationUpdate(){

    }

    /**
     * The previous Android animator is torn down first so its callbacks cannot report during this
     * run.
     */
    open fun start(){
        deInitAnimator()
        isAnimationEndListenerSent=false
        prepareObjectAnimator()

    }

    open fun cancel(){

        // Cancelling while the listeners are still attached lets ZAnimator listeners receive
        // onAnimationCancel before deInitAnimator detaches them.
        animator?.cancel()

        deInitAnimator()

    }

    private fun deInitAnimator(){

        if(animator!=null) {

            // Listeners are removed before end so that ending the old animator sends no callbacks
            // into this object.
            animator?.removeAllListeners()
            animator?.removeAllUpdateListeners()
            animator?.end()
            animator=null

        }

    }


    internal var animatorListeners:MutableList<ZAnimatorListener>? =null

    /**
     * Reading returns only the most recently added listener, and assigning adds a listener instead
     * of replacing one; null is ignored.
     */
    var listener: ZAnimatorListener?
        @JvmName("listenerGet") get() = animatorListeners?.lastOrNull()
        @JvmName("listenerSet") set(value) { if (value != null) setListener(value) }

    val animatedFraction: Double
        @JvmName("animatedFractionGet") get() = getAnimatedFraction()

    fun setListener(listener:ZAnimatorListener){

        addListener(listener)

    }

    fun addListener(listener:ZAnimatorListener){

        if(animatorListeners==null){

            animatorListeners= mutableListOf()

        }

        animatorListeners!!.add(listener)

    }

    val isRunning: Boolean
        @JvmName("isRunningGet") get() = isRunning()

   open fun isRunning():Boolean{

       return animator?.isRunning ?: false

   }

    open fun end(){

        // Before the first start, animator is null and this does nothing.
        animator?.end()

    }

    var duration: Double
        @JvmName("durationGet") get() = _duration
        @JvmName("durationSet") set(value) { setDuration(value) }
    fun setDuration(duration: Double) {
        _duration = duration
    }

   open fun getAnimatedFraction():Double {

       return animationPhase

    }

    val animatedValue: Any?
        @JvmName("animatedValueGet") get() = getAnimatedValue()
    open fun getAnimatedValue():Any?{

        // Returns 0 when no Android animator exists, for example before start or after cancel.
        return animator?.animatedValue ?:0

    }

    open fun getAnimatedValue(property:String):Any?{

        return animator?.getAnimatedValue(property) ?:0

    }

    /**
     * The keys "float" and "int" stand for a bare value, not a target property, so they switch to
     * a ValueAnimator.
     */
    fun isAbstractObjectEnum(property:String):Boolean{

        return property== "float" || property=="int"

    }

    var delay: Double
        @JvmName("delayGet") get() = _delay
        @JvmName("delaySet") set(value) { setDelay(value) }
    fun setDelay(delay:Double){
        _delay=delay
    }


}
