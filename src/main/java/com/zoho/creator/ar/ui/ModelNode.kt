/*
 * Provides a transformable model node whose translation, pinch-scale and rotation come from three
 * gesture controllers built on the transformation system's recognizers. Touches reach those
 * controllers through a NodeGestureDetector, which forwards them only while node transforms are
 * enabled. In AR mode the node places its collision-shape center, not its origin, at the parent's
 * world position plus a stored translation. Translation updates record that offset.
 * ensureModelPositionIfRequired then moves the origin to match it after every rotation update and
 * every frame.
 */
package com.zoho.creator.ar.ui

import android.content.Context

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Sphere
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.ScaleController
import com.google.ar.sceneform.ux.TransformationSystem
import com.zoho.creator.ar.ui.gesture.PanRotationController
import com.zoho.creator.ar.ui.gesture.TranslationController2

class ModelNode(
    context: Context, transformationSystem: TransformationSystem
) : BaseTransformableNode(transformationSystem), PanRotationController.RotationListener,
    TranslationController2.TranslationHelper {

    val translationController: TranslationController2
    val scaleController: ScaleController
    private val rotationController: PanRotationController
    private val gestureDetector: NodeGestureDetector
    /**
     * Always true, so every center correction below depends only on isArMode and on a parent being
     * present.
     */
    private val ensureModelOrginRobustness = true
    /**
     * Stays 1.0, so resolvedLocalPosition adds the full origin-to-center offset.
     */
    private var orginToModelCenterScale = 1.0f
    /**
     * World-space offset from the parent's world position to where the model center should sit. It
     * starts at zero, so the center first lands on the parent's position.
     */
    private var internalTranslation: Vector3 = Vector3.zero()

    init {
        translationController =
            TranslationController2(
                this,
                transformationSystem.twoFingerMoveGestureRecognizer
            )
        scaleController = ScaleController(
            this,
            transformationSystem.pinchRecognizer
        )
        rotationController =
            PanRotationController(this, transformationSystem.dragRecognizer)

        gestureDetector = NodeGestureDetector(context = context)

        addTransformationController(translationController)
        addTransformationController(scaleController)
        addTransformationController(rotationController)

        rotationController.rotationListener = this
        translationController.translationHelper = this

        // The detector becomes this node's touch listener, and without the transformation system
        // it has nowhere to forward gestures.
        gestureDetector.attachTo(this)
        gestureDetector.transformationSystem = transformationSystem
    }

    /**
     * Transforms start disabled in the detector, so gestures move nothing until this is called
     * with true. Taps and long presses still reach the node's listeners.
     */
    fun setNodeTransformEnabled(isNodeTransformEnabled: Boolean) {
        gestureDetector.isNodeTransformationsEnabled = isNodeTransformEnabled
    }

    /**
     * Null when the node has no collision shape or it is neither a Box nor a Sphere, which turns
     * off the center correction.
     */
    private val modelCenterInWorld: Vector3?
        get() {
            when (val collisionShape = collisionShape) {
                is Box -> {
                    return localToWorldPoint(collisionShape.center)
                }
                is Sphere -> {
                    return localToWorldPoint(collisionShape.center)
                }
            }
            return null
        }

    private val isArMode
        get() = scene?.camera?.isArCamera == true


    /**
     * Turns the proposed local position into a world offset from the parent. For example, an
     * unrotated, unscaled parent at (1,0,0) and newLocalPosition (0,0,-2) give (1,0,-2) minus
     * (1,0,0), which is (0,0,-2). In AR mode it returns true even when there is no parent and
     * nothing is stored.
     */
    override fun onTranslationUpdate(newLocalPosition: Vector3): Boolean {
        if (isArMode && ensureModelOrginRobustness) {

            parentNode?.let {parentNode ->
                val worldTranslation = Vector3.subtract(
                    parentNode.localToWorldPoint(newLocalPosition),
                    parentNode.worldPosition
                )
                internalTranslation.set(worldTranslation)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Adds the world-space origin-to-center offset, scaled by orginToModelCenterScale, to
     * localPosition. Otherwise it returns localPosition unchanged.
     */
    override val resolvedLocalPosition: Vector3 get() {
        if (isArMode && ensureModelOrginRobustness && parentNode != null) {
            this.modelCenterInWorld?.let { modelCenterInWorld ->
                val m2o = Vector3.subtract(modelCenterInWorld, worldPosition)
                return Vector3.add(localPosition, m2o.scaled(orginToModelCenterScale))
            }
        }
        return localPosition
    }

    /**
     * Rotating about the origin moves the center, so the position is corrected again.
     */
    override fun onRotationUpdate(newLocalRotation: Quaternion) {
        ensureModelPositionIfRequired()
    }

    override fun onUpdate(frameTime: FrameTime) {
        super.onUpdate(frameTime)
        ensureModelPositionIfRequired()
    }

    /**
     * Sets the origin to the target minus the origin-to-center offset. For example, with the
     * parent at (0,0,0), internalTranslation (0,0,-1) and the center 0.2 above the origin,
     * worldPosition becomes (0,-0.2,-1), which puts the center at (0,0,-1).
     */
    fun ensureModelPositionIfRequired() {
        if (isArMode && ensureModelOrginRobustness) {
            val parentNode = parentNode
            if (parentNode != null) {
                val m2c = this.modelCenterInWorld
                m2c?.let { modelCenterInWorld ->
                    val m2o = Vector3.subtract(modelCenterInWorld, worldPosition)
                    val model2Origin: Vector3 = m2o.scaled(1f)
                    val worldPositionBeforeTranslation = Vector3.add(
                        parentNode.worldPosition, internalTranslation
                    )
                    worldPosition = Vector3.subtract(
                        worldPositionBeforeTranslation,
                        model2Origin
                    )
                }
            }

        }
    }
}
