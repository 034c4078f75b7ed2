/*
 * Represents a placed model: it keeps the annotations attached to it, a saved starting camera
 * position and three listener lists, for gestures, annotation actions and transformations. Scene
 * code reports events through the internal on* methods. The annotation methods first update the
 * annotation list or the annotation's positions, then notify listeners in registration order.
 */
package com.zoho.creator.ar.entity

import com.zoho.creator.ar.interfaces.ModelActionsListener
import com.zoho.creator.ar.interfaces.ModelGestureListener
import com.zoho.creator.ar.interfaces.ModelHelper
import com.zoho.creator.ar.interfaces.ModelTranformationListener
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.Point3
import com.zoho.creator.ar.ui.ModelNode

class ModelEntity
{
    internal val node:ModelNode

    // Public to read; it is replaced through the internal setter or through updateModelHelper.
    var modelHelper:ModelHelper
        internal set

    constructor(node: ModelNode,modelHelper: ModelHelper)
    {
        this.node=node
        this.modelHelper=modelHelper
    }

    // Null until setCameraInitialPosition runs, and getCameraInitialPosition returns null before
    // then.
    private var cameraInitialPosition:Point3?=null

    // Annotations reported through onAnnotationAdded and not yet deleted; isValidAnnotation checks
    // membership in this list.
    private val annotations:ArrayList<AnnotationEntity> by lazy {  return@lazy ArrayList<AnnotationEntity>() }
    private val gestureListeners:ArrayList<ModelGestureListener> by lazy { return@lazy ArrayList<ModelGestureListener>()}
    private val actionsListeners:ArrayList<ModelActionsListener>  by lazy { return@lazy ArrayList<ModelActionsListener>()}
    private val transformationListeners:ArrayList<ModelTranformationListener>  by lazy { return@lazy ArrayList<ModelTranformationListener>()}

    internal fun setCameraInitialPosition(cameraPosition:Point3)
    {
        // Stores a new Point3 built from the argument rather than the caller's instance, and the
        // getter returns another new one, so callers never hold the stored object.
        cameraInitialPosition=Point3(cameraPosition)
    }

    fun getCameraInitialPosition():Point3?
    {
        if(cameraInitialPosition!=null) {
            return Point3(cameraInitialPosition!!)
        }
        return null
    }

    fun registerGestureListener(gestureListener: ModelGestureListener)
    {
        // Uses contains, and so equals; a second registration of the same listener is ignored.
        if(!gestureListeners.contains(gestureListener))
        {
            gestureListeners.add(gestureListener)
        }
    }

    fun unregisterGestureListener(gestureListener: ModelGestureListener)
    {
        gestureListeners.remove(gestureListener)
    }

    fun registerModelActionsListener(modelActionsListener: ModelActionsListener)
    {
        if(!actionsListeners.contains(modelActionsListener))
        {
            actionsListeners.add(modelActionsListener)
        }
    }

    fun unregisterModelActionsListener(modelActionsListener: ModelActionsListener)
    {
        actionsListeners.remove(modelActionsListener)
    }

    internal fun onModelClicked(positionData:Point3)
    {
        for (listener in gestureListeners)
        {
            listener.onModelClicked(this,positionData)
        }
    }

    internal fun onModelLongPressed(positionData:Point3,cameraPosition:Point3)
    {
        for (listener in gestureListeners)
        {
            listener.onModelLongPressed(this,positionData,cameraPosition)
        }
    }

    internal fun onAnnotationAdded(annotationEntity: AnnotationEntity,modelClientActionData: ModelClientActionData)
    {
        // Added before listeners run, so isValidAnnotation already returns true inside their
        // callbacks. There is no duplicate check: adding the same entity twice stores two entries,
        // and one onAnnotationDeleted removes only one of them.
        annotations.add(annotationEntity)

        for(listener in actionsListeners)
        {
            listener.onAnnotationAdded(annotationEntity,modelClientActionData)
        }
    }

    internal fun onAnnotationDeleted(annotationEntity: AnnotationEntity,modelClientActionData: ModelClientActionData)
    {
        // Removed before notifying, so listeners see the annotation as no longer valid. If the
        // entity was not in the list, nothing is removed but listeners are still notified.
        annotations.remove(annotationEntity)

        for(listener in actionsListeners)
        {
            listener.onAnnotationDeleted(annotationEntity,modelClientActionData)
        }
    }

    fun isValidAnnotation(annotationEntity: AnnotationEntity):Boolean
    {
        return annotations.contains(annotationEntity)
    }

    internal fun onAnnotationMoved(annotationEntity: AnnotationEntity,newGeometryPosition:Point3,newCameraPosition:Point3,modelClientActionData: ModelClientActionData)
    {
        // The old values are captured before set overwrites the entity's own Point3 objects;
        // without these snapshots, listeners would receive the new coordinates as both old and
        // new.
        val oldGeometryPosition= Point3(annotationEntity.geometryPosition)
        val oldCameraPosition= Point3(annotationEntity.cameraPosition)

        annotationEntity.geometryPosition.set(newGeometryPosition)
        annotationEntity.cameraPosition.set(newCameraPosition)

        for(listener in actionsListeners)
        {
            listener.onAnnotationMoved(annotationEntity,oldGeometryPosition,oldCameraPosition,newGeometryPosition,newCameraPosition,modelClientActionData)
        }
    }

    internal fun onAnnotationDataUpdated(annotationEntity: AnnotationEntity,oldData: AnnotationData?,newData: AnnotationData?,modelClientActionData:ModelClientActionData)
    {
        // Only notifies listeners; oldData and newData may be null and are passed through
        // unchanged.
        for(listener in actionsListeners)
        {
            listener.onAnnotationDataUpdated(annotationEntity,oldData,newData,modelClientActionData)
        }
    }

    fun registerModelTransformationListener(modelTranformationListener: ModelTranformationListener)
    {
        if(!transformationListeners.contains(modelTranformationListener))
        {
            transformationListeners.add(modelTranformationListener)
        }
    }

    internal fun onModelTransformed()
    {
        // Listeners receive no arguments, so the event says only that a transformation happened.
        for(listener in transformationListeners)
        {
            listener.onModelTransformed()
        }
    }

    // Public counterpart to the internal setter of modelHelper; nothing is notified when the
    // helper changes.
    fun updateModelHelper(modelHelper: ModelHelper)
    {
        this.modelHelper = modelHelper
    }
}
