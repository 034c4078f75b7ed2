/*
 * Wraps one annotation placed on a model together with its scene node, owning model, helper and
 * two positions, and passes gesture events on to registered listeners. Scene code calls the
 * internal on* methods, and each of them walks the listener list in registration order. The move
 * flag and the screen position and size queries are all handed to the node.
 */
package com.zoho.creator.ar.entity

import android.view.MotionEvent
import com.zoho.creator.ar.interfaces.AnnotationGestureListener
import com.zoho.creator.ar.interfaces.AnnotationHelper
import com.zoho.creator.ar.model.BoundingBox
import com.zoho.creator.ar.model.ModelAnnotaion
import com.zoho.creator.ar.model.Point3
import com.zoho.creator.ar.ui.annotation.AnnotationNode

class AnnotationEntity
{
    val annotation:ModelAnnotaion
    internal val node:AnnotationNode
    val annotationHelper:AnnotationHelper
    val modelEntity:ModelEntity
    // The same Point3 object that ModelEntity.onAnnotationMoved overwrites in place, so this
    // reference stays fixed while its coordinates change; cameraPosition below is treated the same
    // way.
    val geometryPosition:Point3
    val cameraPosition:Point3

    constructor(annotation: ModelAnnotaion,node:AnnotationNode,modelEntity: ModelEntity,annotationHelper: AnnotationHelper,geometryPosition:Point3,cameraPosition: Point3)
    {
        this.annotation = annotation
        this.node=node
        this.modelEntity=modelEntity
        this.annotationHelper=annotationHelper
        this.geometryPosition=geometryPosition
        this.cameraPosition=cameraPosition
    }

    // Created on first access and holds each listener at most once, in the order registered.
    private val gestureListeners:ArrayList<AnnotationGestureListener> by lazy {
        return@lazy ArrayList<AnnotationGestureListener>()
    }

    fun registerGestureListener(gestureListener: AnnotationGestureListener)
    {
        // The duplicate check uses contains, which relies on equals, so registering the same
        // listener twice leaves one entry.
        if(!gestureListeners.contains(gestureListener))
        {
            gestureListeners.add(gestureListener)
        }
    }

    fun unregisterGestureListener(gestureListener: AnnotationGestureListener)
    {
        gestureListeners.remove(gestureListener)
    }

    internal fun onAnnotationClicked(motionEvent: MotionEvent):Boolean
    {
        var isClickHandled:Boolean=false
        for (listener in gestureListeners)
        {
            // Every listener is still called after one has handled the click, because the listener
            // call sits to the left of the ||. The result is true if any listener returned true;
            // for example, listeners returning false, true, false give true.
            if(listener.onAnnotationClicked(this,motionEvent) ||isClickHandled)
            {
                isClickHandled=true
            }
        }

        return isClickHandled
    }

    internal fun onAnnotationLongPressed(motionEvent: MotionEvent)
    {
        for (listener in gestureListeners)
        {
            listener.onAnnotationLongPressed(this,motionEvent)
        }
    }

    internal fun onAnnotationMoveStarted()
    {
        for(listener in gestureListeners)
        {
            listener.onAnnotationMoveStarted(this)
        }
    }

    internal fun onAnnotationMoveEnded()
    {
        for(listener in gestureListeners)
        {
            listener.onAnnotationMoveEnded(this)
        }
    }

    fun setAllowAnnotationMove(allowAnnotationMove: Boolean)
    {
        node.isAnnotationMoveEnabled = allowAnnotationMove
    }

    fun getAnnotationScreenPosition():Pair<Float,Float>?
    {
        return node.getAnnotationScreenPosition()
    }

    fun getEntityScreenSize():BoundingBox
    {
        // The node's min and max corners are copied into new Point3 values for the returned
        // BoundingBox.
        val size= node.getNodeScreenSize()
        val min=size.first
        val max=size.second

        return BoundingBox(Point3(min.x,min.y,min.z), Point3(max.x,max.y,max.z))
    }

}
