/*
 * Receives annotation gestures: a click and a long press, each with its touch event, where only
 * the click returns a Boolean, plus the start and end of a move.
 */
package com.zoho.creator.ar.interfaces

import android.view.MotionEvent
import com.zoho.creator.ar.entity.AnnotationEntity

interface AnnotationGestureListener {

    fun onAnnotationClicked(annotationEntity: AnnotationEntity, motionEvent: MotionEvent): Boolean

    fun onAnnotationLongPressed(annotationEntity: AnnotationEntity, motionEvent: MotionEvent)

    fun onAnnotationMoveStarted(annotationEntity: AnnotationEntity)

    fun onAnnotationMoveEnded(annotationEntity: AnnotationEntity)

}
