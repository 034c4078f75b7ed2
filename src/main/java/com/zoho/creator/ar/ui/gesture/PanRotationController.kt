package com.zoho.creator.ar.ui.gesture

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseGestureRecognizer
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.BaseTransformationController
import com.google.ar.sceneform.ux.DragGesture
import kotlin.math.abs

/** `TransformationSystem` helper class, updates node's rotation based on pan gesture. */
class PanRotationController(
  transformableNode: BaseTransformableNode,
  gestureRecognizer: BaseGestureRecognizer<DragGesture>
) : BaseTransformationController<DragGesture>(transformableNode, gestureRecognizer) {

  /** Callback interface which is notified whenever rotation changes. */
  interface RotationListener {
    fun onRotationUpdate(newLocalRotation: Quaternion)
  }

  var rotationListener : RotationListener? = null

  private val deviceScale: Float = gestureRecognizer.deviceScale

  private val vectorUp = Vector3.up()
  private val vectorRight = Vector3.right()

  /** Whether rotation on y-axis is allowed. */
  private var allowYRotation = false

  /**
   * The rotation rate in degrees per pixel touched.
   */
  private var rotationRateDegrees = 3.0f

  // The desired rotation neeed to be updated every frame to provide a smooth transition.
  private var desiredLocalRotation: Quaternion? = null

  override fun isTransforming(): Boolean {
    // Stays true after the fingers lift until the eased rotation snaps to its target, so the node
    // keeps counting as transforming while it settles.
    return super.isTransforming() || desiredLocalRotation != null
  }

  override fun canStartTransformation(gesture: DragGesture): Boolean {
    if (gesture.targetNode == null) {
      return false
    }
    return transformableNode.isSelected
  }

  override fun onContinueTransformation(gesture: DragGesture) {
    // The yaw angle is delta.x / deviceScale * 3 degrees; a scaled horizontal delta of 10 turns
    // the node 30 degrees.
    val delta = gesture.delta
    // The increment is multiplied on the left, so it rotates about the parent's up axis, not the
    // node's own, and builds on the current rotation.
    var desiredLocalRotation =
      Quaternion.multiply(
        Quaternion(
          vectorUp,
          (delta.x / deviceScale) * rotationRateDegrees),
        this.desiredLocalRotation ?: transformableNode.localRotation)
    if (allowYRotation) {
      // The pitch about the right axis is applied after the yaw.
      desiredLocalRotation =
        Quaternion.multiply(
          Quaternion(
            vectorRight,
            (delta.y / deviceScale) * rotationRateDegrees),
          desiredLocalRotation)
    }
    this.desiredLocalRotation = desiredLocalRotation
  }

  /**
   * The pending target is kept here so the node finishes easing after release.
   */
  override fun onEndTransformation(gesture: DragGesture) {}

  override fun onUpdated(node: Node, frameTime: FrameTime) {
    // desiredLocalRotation will later be updated by the transformation.
    updateRotation(frameTime)
  }

  private fun updateRotation(frameTime: FrameTime) {
    val desiredLocalRotation = desiredLocalRotation ?: return

    var finalTargetRotation = desiredLocalRotation
    // The slerp fraction is deltaSeconds * 8. At 60 fps that is about 0.13 of the remaining angle
    // per frame. Frames of 0.125 s or longer clamp to 1 and land on the target.
    finalTargetRotation =
      Quaternion.slerp(
        transformableNode.localRotation,
        finalTargetRotation,
        MathHelper.clamp(
          frameTime.deltaSeconds * LERP_SPEED, 0f, 1f))

    // stop updating when close enough and snap to the target
    if (abs(
        Quaternion.dotQuaternion(finalTargetRotation, desiredLocalRotation))
      >= ROTATION_DOT_THRESHOLD) {
      // The abs() is needed because q and -q are the same rotation. Clearing the target ends
      // isTransforming and stops further updates.
      this.desiredLocalRotation = null
      finalTargetRotation = desiredLocalRotation
    }
    transformableNode.localRotation = finalTargetRotation
    // The listener gets every intermediate rotation, including the final snap.
    rotationListener?.onRotationUpdate(finalTargetRotation)
  }

  companion object {
    private const val LERP_SPEED = 8.0f
    private const val ROTATION_DOT_THRESHOLD = 0.99995f
  }
}
