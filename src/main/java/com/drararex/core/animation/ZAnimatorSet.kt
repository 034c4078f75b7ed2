/*
 * Groups child ZAnimators under one driving ValueAnimator that runs from 0 to 1 over the set's
 * duration. On start, the set copies its own duration to every child that has no delay. When the
 * driver starts, every child starts; when the driver ends, every child is ended, which jumps any
 * child still running to its final values. Set-level listeners receive the driver's start, update,
 * end and cancel events.
 */
package com.drararex.core.animation

import android.animation.Animator
import android.animation.ValueAnimator

 class ZAnimatorSet: ZAnimator() {

     @JvmName("setAnimatorsFn") fun setAnimators(value: MutableList<ZAnimator>) { animators = value }
     @JvmName("getAnimatorsFn") fun getAnimators() = animators
     var animators:MutableList<ZAnimator> = mutableListOf()


     /**
      * Child durations are assigned before the driver is built, so the children start with them.
      */
     override fun start() {
         isAnimationEndListenerSent=false
         setDurationFromAnimators()
         prepareObjectAnimator()

     }


     override fun animationUpdate() {
         animators.forEach { animator ->

             animator.hasFinished

         }

         animators.size
     }

     /**
      * Separate from the base class's private builder, which only ZAnimator.start calls;
      * propertyMap and target play no part here.
      */
     private fun prepareObjectAnimator() {

         animator = ValueAnimator.ofFloat(0f, 1f)

         animator?.addUpdateListener {

             animationUpdate()

             animatorListeners?.forEach { listener ->
                 listener?.onAnimationUpdate(this)
             }

         }

         animator?.addListener(object : Animator.AnimatorListener {


             override fun onAnimationStart(animation: Animator) {

                 animators.forEach { animator->
                     animator.start()

                 }

                 animationUpdate()
                 animatorListeners?.forEach { listener ->
                     listener?.onAnimationStart(this@ZAnimatorSet)
                 }


             }

             override fun onAnimationEnd(animation: Animator) {
                 if(isAnimationEndListenerSent) return;

                 animators.forEach { animator->

                     animator.end()

                 }

                 animatorListeners?.forEach { listener ->
                     listener?.onAnimationEnd(this@ZAnimatorSet)
                 }

                 isAnimationEndListenerSent=true
             }

             override fun onAnimationCancel(animation: Animator) {

                 animatorListeners?.forEach { listener ->
                     listener?.onAnimationCancel(this@ZAnimatorSet)
                 }
             }

             override fun onAnimationRepeat(animation: Animator) {


             }


         })

         animator?.setDuration(getAndroidDuration())



         animator?.start()

     }

    /**
     * A child with a nonzero delay keeps its own duration. Example: with a set duration of 2.0, a
     * child with delay 0.0 gets 2.0 s, while a child with delay 0.5 keeps whatever it had.
     */
    private fun setDurationFromAnimators(){

        animators.forEach { animator ->
            if(animator._delay==0.0){

                animator.setDuration(_duration)

            }

        }

    }

     /**
      * Returns 0.0 for an empty set, and child delays are not added to the durations.
      */
     fun getMaxDuration():Double{

         var maxDuration=0.0

         animators.forEach {
             if(it._duration>maxDuration){
                 maxDuration=it._duration
             }
         }

         return maxDuration

     }

}
