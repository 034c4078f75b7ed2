package com.zoho.creator.ar.ui.gesture

import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.utilities.Preconditions
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.BaseTransformationController

import java.util.EnumSet
import kotlin.math.abs

/**
 * `TransformationSystem` helper class that moves and rotates nodes to the points that are set by
 * touching the screen.
 */
class TranslationController2(
  transformableNode: BaseTransformableNode,
  gestureRecognizer: TwoFingerMoveGestureRecognizer
) : BaseTransformationController<TwoFingerMoveGesture>(transformableNode, gestureRecognizer) {

  var translationHelper : TranslationHelper? = null

  interface TranslationHelper{
    /**
     * Return true when the helper has applied the position itself; the node's localPosition is
     * then left untouched.
     */
    fun onTranslationUpdate(newLocalPosition: Vector3) : Boolean

    /**
     * When non-null, this replaces the node's localPosition as the start point of each lerp step.
     */
    val resolvedLocalPosition: Vector3?
  }

  // The desired position needs to be updated every frame to provide a smooth transition.
  private var desiredLocalPosition: Vector3? = null

  // The desired rotation neeed to be updated every frame to provide a smooth transition.
  private var desiredLocalRotation: Quaternion? = null

  // Initial forward direction of the node in local coordinate system.
  private val initialForwardInLocal = Vector3()

  // Last hit test result used to determine the new position and rotation when pointer up.
  private var lastArHitResult: HitResult? = null

  // Whether rotation is allowed.
  private var isRotationAllowed = false

  /**
   * Types of planes on which the node can be translated.
   *
   * Default: [EnumSet.allOf] Plane.Type.
   */
  private var allowedPlaneTypes: EnumSet<Plane.Type> =
    EnumSet.allOf(
      Plane.Type::class.java
    )

  override fun onUpdated(node: Node, frameTime: FrameTime) {
    updatePosition(frameTime)
    updateRotation(frameTime)
  }

  override fun isTransforming(): Boolean {
    // True while either eased target is pending, even after the gesture has ended.
    return super.isTransforming() || desiredLocalRotation != null || desiredLocalPosition != null
  }

  override fun canStartTransformation(gesture: TwoFingerMoveGesture): Boolean {
    if (gesture.targetNode == null) {
      return false
    }
    // The two-finger move must start on this node or on one of its descendants.
    val gestureIsOnNode =
      transformableNode === gesture.targetNode ||
        gesture.targetNode.isDescendantOf(transformableNode)
    if (!gestureIsOnNode) {
      return false
    }

    // If the node can't be selected, the gesture is refused. The forward direction is captured in
    // parent space so later up-corrections keep the node's facing.
    if (transformableNode.isSelected || transformableNode.select()) {
      val worldForward = transformableNode.forward
      val parent = transformableNode.parentNode
      if (parent != null) {
        initialForwardInLocal.set(parent.worldToLocalDirection(worldForward))
      } else {
        initialForwardInLocal.set(worldForward)
      }
      return true
    }
    return false
  }

  override fun onContinueTransformation(gesture: TwoFingerMoveGesture) {
    val scene = transformableNode.scene ?: return

    val view = scene.view
    // The scene view must be an ArSceneView or this cast throws. Before the first AR frame,
    // updates are skipped.
    val arFrame = (view as ArSceneView).arFrame ?: return

    val camera = arFrame.camera
    // Hit tests are skipped unless the camera is tracking.
    if (camera.trackingState != TrackingState.TRACKING) {
      return
    }

    val dragPosition = gesture.midPosition

    // The first hit that lies inside a plane's polygon and has an allowed plane type wins; later
    // hits are ignored.
    val results = arFrame.hitTest(dragPosition.x, dragPosition.y)
    for (result in results) {
      val trackable = result.trackable
      val hitPose = result.hitPose
      if (trackable is Plane) {
        if (trackable.isPoseInPolygon(hitPose)
            && allowedPlaneTypes.contains(trackable.type)) {
          desiredLocalPosition = Vector3(hitPose.tx(), hitPose.ty(), hitPose.tz())
          desiredLocalRotation =
            Quaternion(hitPose.qx(), hitPose.qy(), hitPose.qz(), hitPose.qw())

          val parent = transformableNode.parentNode
          if (parent != null && desiredLocalPosition != null && desiredLocalRotation != null) {
            // The hit pose is in world space; the targets are kept in the parent's local space.
            desiredLocalPosition = parent.worldToLocalPoint(desiredLocalPosition)
            desiredLocalRotation =
              Quaternion.multiply(parent.worldRotation.inverted(), Preconditions.checkNotNull(desiredLocalRotation))
          }
          // Only the up direction of the hit pose is kept; the facing comes from
          // initialForwardInLocal.
          desiredLocalRotation = calculateFinalDesiredLocalRotation(Preconditions.checkNotNull(desiredLocalRotation))

          lastArHitResult = result
          break
        }
      }
    }
  }

  override fun onEndTransformation(gesture: TwoFingerMoveGesture) {
    // Without a plane hit, the node is not re-anchored but still eases toward the zero target
    // below.
    val arHitResult = lastArHitResult ?: return
    val trackable = arHitResult.trackable
    if (trackable.trackingState == TrackingState.TRACKING) {
      val anchorNode = getAnchorNodeOrDie()

      // If there is an anchor, detach from the anchor.
      val currentAnchor = anchorNode.anchor
      // The old anchor is detached before the new one replaces it, so it stops being tracked.
      currentAnchor?.detach()

      // Create anchor to make node pose tracked.
      val anchor = arHitResult.createAnchor()

      // Remember the current world position and rotation.
      val worldPosition = transformableNode.worldPosition
      // The world pose is saved so that moving the anchor does not make the node jump. It is
      // restored below, and the local position then eases to zero.
      val worldRotation = transformableNode.worldRotation

      // If rotation is desired, remember it by rotating the node.
      var finalWorldRotation = worldRotation
      val desiredLocalRotation = desiredLocalRotation
      if (desiredLocalRotation != null) {
        // The target rotation is applied briefly just to read its world equivalent.
        transformableNode.localRotation = desiredLocalRotation
        finalWorldRotation = transformableNode.worldRotation
      }

      anchorNode.anchor = anchor

      // reset local position to zero after anchoring
      translationHelper?.onTranslationUpdate(Vector3.zero())

      // Compute the forward direction in the anchor's space from the final rotation.
      transformableNode.worldRotation = finalWorldRotation
      // Forward is re-expressed in the new anchor's space so later corrections keep this final
      // facing.
      val forward = transformableNode.forward
      initialForwardInLocal.set(anchorNode.worldToLocalDirection(forward))

      // Restore the stored world rotation and position.
      transformableNode.worldRotation = worldRotation
      transformableNode.worldPosition = worldPosition
    }

    // After re-anchoring, the node's target is the anchor origin, upright relative to the anchor
    // with the captured forward.
    desiredLocalPosition = Vector3.zero()
    desiredLocalRotation = calculateFinalDesiredLocalRotation(Quaternion.identity())
  }

  private fun getAnchorNodeOrDie(): AnchorNode {
    val parent = transformableNode.parent
    if (parent !is AnchorNode) {
      // Throws whenever the node is not parented directly to an AnchorNode.
      throw IllegalStateException("TransformableNode must have an AnchorNode as a parent.")
    }
    return parent
  }

  private fun updatePosition(frameTime: FrameTime) {
    val desiredLocalPosition = desiredLocalPosition ?: return

    val currentLocalPosition = translationHelper?.resolvedLocalPosition ?: transformableNode.localPosition
    var finalTargetPosition = desiredLocalPosition

    // The lerp fraction is deltaSeconds * 10, about 0.17 per frame at 60 fps. It is clamped so a
    // slow frame lands exactly on the target.
    finalTargetPosition =
      Vector3.lerp(
        currentLocalPosition,
        finalTargetPosition,
        MathHelper.clamp(frameTime.deltaSeconds * LERP_SPEED, 0f, 1f))

    // stop updating when close enough and snap to the target
    if (abs(Vector3.subtract(desiredLocalPosition, finalTargetPosition).length())
      <= POSITION_LENGTH_THRESHOLD) {
      // The position snaps once the remaining distance is within 0.01 units.
      this.desiredLocalPosition = null
      finalTargetPosition = desiredLocalPosition
    }
    if (translationHelper?.onTranslationUpdate(finalTargetPosition) != true){
      // The node is moved only when there is no helper or the helper returns false.
      transformableNode.localPosition = finalTargetPosition
    }
  }

  private fun updateRotation(frameTime: FrameTime) {
    if (!isRotationAllowed) {
      // When rotation is disallowed, a pending target is dropped so isTransforming can become
      // false.
      desiredLocalRotation = null
      return
    }

    val desiredLocalRotation = desiredLocalRotation ?: return

    var finalTargetRotation = desiredLocalRotation
    finalTargetRotation =
      Quaternion.slerp2(
        transformableNode.localRotation,
        finalTargetRotation,
        MathHelper.clamp(
          frameTime.deltaSeconds * LERP_SPEED, 0f, 1f))

    // stop updating when close enough and snap to the target
    if (abs(Quaternion.dotQuaternion(finalTargetRotation, desiredLocalRotation))
      >= ROTATION_DOT_THRESHOLD) {
      this.desiredLocalRotation = null
      finalTargetRotation = desiredLocalRotation
    }

    transformableNode.localRotation = finalTargetRotation
  }

  /**
   * The result is the rotation from forward to the captured forward, then a tilt that maps up onto
   * the target's up.
   */
  private fun calculateFinalDesiredLocalRotation(desiredLocalRotation: Quaternion): Quaternion {
    // Calculate the desiredUpInLocal after applying the desiredLocalRotation.
    val desiredUpInLocalAfterRotation =
      Quaternion.rotateVector(desiredLocalRotation, Vector3.up())
    // Correct for the node's up facing direction.
    val correctLocalRotation =
      Quaternion.rotationBetweenVectors(Vector3.up(), desiredUpInLocalAfterRotation)
    // Keep the initial forward direction.
    val finalRotation =
      Quaternion.multiply(
        correctLocalRotation,
        Quaternion.rotationBetweenVectors(Vector3.forward(), initialForwardInLocal))
    // Normalized so that repeated use does not accumulate drift.
    return finalRotation.normalized()
  }

  companion object {
    private const val LERP_SPEED = 10.0f
    private const val POSITION_LENGTH_THRESHOLD = 0.01f
    private const val ROTATION_DOT_THRESHOLD = 0.9995f
  }
}
