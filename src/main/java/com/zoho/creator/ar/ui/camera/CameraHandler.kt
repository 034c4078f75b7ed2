package com.zoho.creator.ar.ui.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.android.filament.utils.Float2
import com.google.android.filament.utils.Float3
import com.google.ar.sceneform.Camera
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.math.Vector3
import com.zoho.creator.ar.Utils
import com.zoho.creator.ar.interfaces.CameraHelper
import com.zoho.creator.ar.interfaces.CameraObserver
import com.zoho.creator.ar.ui.TouchData
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * A class responsible for handling the manipulation of the user's camera view on the scene.
 * Primarily used for moving the user's camera around selected objects and/or models in the scene.
 */
class CameraHandler(context: Context, val sceneView: SceneView) : Scene.OnTouchListener, Scene.OnUpdateListener, CameraHelper {

    private val camera: Camera

    private val cameraObservers = ArrayList<CameraObserver>(1)
    private var orbitAnimator: SimpleCameraOrbitAnimator? = null

    private var previousTouchData: TouchData? = null
    private val tentativeMoveEvents = ArrayList<TouchData>()
    private val tentativePanEvents = ArrayList<TouchData>()
    private val tentativeZoomEvents = ArrayList<TouchData>()

    // The current type of gesture that the camera will be manipulated with.
    private var currentGesture = -1

    /**
     * Number of samples a gesture needs before it is judged. Pan accepts two or more, while move
     * and zoom use "<=" and so need at least three.
     */
    private val gestureConfidenceCount = 2
    private val panConfidenceDistance: Int
    private val zoomConfidenceDistance: Int
    private val zoomFingerSeperationConfidenceDistance: Int
    private val moveConfidenceDistance: Int

    /**
     * Lazy because the speeds depend on screen density, read from the view's resources on first
     * use. Dividing by density keeps speed per physical distance the same: at density 2, zoom
     * speed is 0.0025.
     */
    private val orbitManipulator: OrbitManipulator by lazy {
        val displayMetrics = sceneView.context.resources.displayMetrics
        val density = displayMetrics.density
        val manipulatorProperties = ManipulatorProperties()
        manipulatorProperties.zoomSpeed = 0.005F / density
        manipulatorProperties.orbitSpeed = Float2(defaultOrbitSpeed / density, defaultOrbitSpeed / density)
        manipulatorProperties.panSpeed = 0.9F / density
        return@lazy OrbitManipulator(manipulatorProperties)
    }

    init {
        this.camera = this.sceneView.scene.camera
        val viewConfiguration = ViewConfiguration.get(context)
        this.panConfidenceDistance = viewConfiguration.scaledTouchSlop
        // Two-finger gestures use twice the system touch slop, so a small pinch or drift does not
        // start a zoom or move.
        this.zoomConfidenceDistance = viewConfiguration.scaledTouchSlop * 2
        this.zoomFingerSeperationConfidenceDistance = viewConfiguration.scaledTouchSlop * 2
        this.moveConfidenceDistance = viewConfiguration.scaledTouchSlop * 2
        // The handler registers itself so that onUpdate runs every frame, which drives both the
        // animator and the manipulator.
        sceneView.scene.addOnUpdateListener(this)
    }

    override fun registerCameraInteractionListener(cameraObserver: CameraObserver) {
        // Duplicates are ignored, so an observer is told at most once per interaction.
        if (!cameraObservers.contains(cameraObserver)) {
            cameraObservers.add(cameraObserver)
        }
    }

    /**
     * Update the current view of the scene.
     * Will be called right before rendering on every frame.
     */
    override fun onUpdate(frameTime: FrameTime) {
        val currentOrbitAnimator = orbitAnimator
        // While an animation runs it owns the camera and the manipulator is not updated; the two
        // must not write the camera in the same frame.
        if (currentOrbitAnimator != null && currentOrbitAnimator.isRunning) {
            // Run on every frame to "animate" the camera back to the desired position.
            // Update the camera and target positions to match the orbit animator.
            val lookAt = currentOrbitAnimator.getLookAt()
            updateCameraAndTargetPosition(lookAt.first, lookAt.second)
        } else {
            // If no animator is running then run the manipulator on the frame.
            orbitManipulator.update()
        }
    }

    /**
     * Update the camera and target positions based on the manipulator.
     */
    private fun updateCameraAndTargetPosition(eye: Float3, target: Float3) {
        val updatedTargetPosition = Vector3(target.get(0), target.get(1), target.get(2))
        // The look-at target is stored relative to the target node, so the node's world position
        // is subtracted. For example, a target at (1,0,2) with the node at (0,0,1) gives a
        // translation of (1,0,1).
        val newTargetPosition =
            Vector3.subtract(updatedTargetPosition, camera.getTargetProvider().getTargetNodePosition())
        camera.targetTranslation = newTargetPosition
        val currentCameraPosition = camera.worldPosition
        val newCameraPosition = applyFloat3ToVector(currentCameraPosition, eye)
        camera.worldPosition = newCameraPosition
    }

    override fun onInterceptSceneTouchEvent(hitTestResult: HitTestResult, motionEvent: MotionEvent): Boolean {
        // Once a gesture is active, further moves are consumed at once and still reach
        // onTouchEvent through onSceneTouch. Otherwise the event is handled here and is consumed
        // only if it has just confirmed a gesture.
        if(motionEvent.actionMasked == MotionEvent.ACTION_MOVE && isSceneBeingInteracted()){
            return true
        }
        // Run the standard touch handler to get the actual event.
        onSceneTouch(hitTestResult, motionEvent)

        // If the scene is being manipulated then consume the motion event.
        return isSceneBeingInteracted();
    }

    /**
     * Check to see if the user is currently interacting with the scene.
     */
    private fun isSceneBeingInteracted(): Boolean {
        return (currentGesture == GESTURE_MOVE || currentGesture == GESTURE_PAN || currentGesture ==  GESTURE_ZOOM)
    }

    /**
     * Handle any incoming touch events.
     */
    override fun onSceneTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent): Boolean {
        onTouchEvent(motionEvent)
        return true
    }

    private fun onTouchEvent(event: MotionEvent) {

        when (event.actionMasked) {

            // User has lifted a finger, reset everything to the initial values.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                endGesture()
            }
            // The initial starting state when the user places their fingers onto the scene.
            MotionEvent.ACTION_DOWN -> {
                // A new touch reloads the manipulator from the live camera, so a gesture always
                // starts from where the camera is now, including after an animation.
                previousTouchData = null
                currentGesture = GESTURE_NONE
                tentativeMoveEvents.clear()
                tentativePanEvents.clear()
                tentativeZoomEvents.clear()
                updateManipulatorData()
                return
            }

            // The user's finger is being dragged across the scene view.
            MotionEvent.ACTION_MOVE -> {
                val touchEventData = TouchData(event, sceneView.height)
                // If the finger count changes mid-gesture, the gesture is kept but paused.
                // Clearing previousTouchData makes the next matching event start over as a first
                // sample instead of jumping.
                if (event.pointerCount != 1 && currentGesture == GESTURE_PAN
                    || event.pointerCount != 2 && currentGesture == GESTURE_ZOOM
                    || event.pointerCount != 2 && currentGesture == GESTURE_MOVE
                ) {
                    // not enough fingers on the screen, so cancel the gesture
                    previousTouchData = null
                    return
                }
                // The first sample only seeds the previous data; there is no delta until a second
                // one arrives.
                if (previousTouchData == null) {
                    // This is the first touch event, just initialize
                    previousTouchData = touchEventData
                    return
                }

                when (currentGesture) {
                    GESTURE_PAN -> {
                        // Panning of the camera about a target node.
                        orbitManipulator.grabUpdate(touchEventData.x, touchEventData.y)
                        val panLookAt = orbitManipulator.getLookAt()
                        updateCameraAndTargetPosition(panLookAt.first, panLookAt.second)
                        previousTouchData = touchEventData
                        dispatchCameraInteraction()
                    }
                    GESTURE_ZOOM -> {
                        // Zooming of the camera towards a target node.
                        val previousScreenPos = previousTouchData!!
                        // Fingers moving apart give a negative difference, which is passed to
                        // scroll. For example, a separation going from 300 to 320 gives -20.
                        val distanceDifference: Float = previousScreenPos.separation - touchEventData.separation
                        orbitManipulator.scroll(distanceDifference)
                        val zoomLookAt = orbitManipulator.getLookAt()
                        val cameraPosition = zoomLookAt.first
                        val currentCameraPosition = camera.worldPosition
                        // Zoom changes only the eye position; the target stays where it is.
                        val newCameraPosition = applyFloat3ToVector(currentCameraPosition, cameraPosition)
                        camera.worldPosition = newCameraPosition
                        previousTouchData = touchEventData
                        dispatchCameraInteraction()
                    }
                    GESTURE_MOVE -> {
                        // Moving the position of the camera instead of panning about a target node.
                        orbitManipulator.grabUpdate(touchEventData.x, touchEventData.y)
                        val orbitingLookAt = orbitManipulator.getLookAt()
                        updateCameraAndTargetPosition(orbitingLookAt.first, orbitingLookAt.second)
                        previousTouchData = touchEventData
                        dispatchCameraInteraction()
                    }
                    else -> {
                        // The current selected gesture has not been set.
                        if (event.pointerCount == 1) {
                            // Two-finger samples go to both move and zoom, and the checks below
                            // decide between them.
                            tentativePanEvents.add(touchEventData)
                        }
                        if (event.pointerCount == 2) {
                            tentativeMoveEvents.add(touchEventData)
                            tentativeZoomEvents.add(touchEventData)
                        }

                        when {
                            // Order matters: pan is tested first, then move, then zoom. So a
                            // two-finger drag that also clears the move threshold becomes a move
                            // even if the separation changed.
                            isPanGesture() -> {
                                // orbiting/moving, remember the initial position, and calculate
                                // the relative focal point
                                orbitManipulator.grabBegin(touchEventData.x, touchEventData.y, true, getCameraXColumnData(), getCameraYColumnData())
                                currentGesture = GESTURE_PAN
                            }
                            isMoveGesture() -> {
                                // moving now confirmed
                                orbitManipulator.grabBegin(touchEventData.x, touchEventData.y, false, getCameraXColumnData(), getCameraYColumnData())
                                currentGesture = GESTURE_MOVE
                            }
                            isZoomGesture() -> {
                                // zooming now confirmed
                                currentGesture = GESTURE_ZOOM
                                // Zoom has no grab, so the confirming sample becomes the base for
                                // the first scroll delta.
                                previousTouchData = touchEventData
                            }
                        }
                    }
                }
            }

            else -> return
        }
    }

    /**
     * Finish the current gesture that the user has made.
     * End all current interactions and wipe any resources associated with it.
     */
    private fun endGesture() {
        tentativeMoveEvents.clear()
        tentativePanEvents.clear()
        tentativeZoomEvents.clear()
        currentGesture = -1
        previousTouchData = null

        // Ends any grab in the manipulator; this is called on cancel as well as on up.
        orbitManipulator.grabEnd()
    }

    private fun isMoveGesture() : Boolean {
        if (tentativeMoveEvents.size <= gestureConfidenceCount) {
            return false
        }
        val first = tentativeMoveEvents.first().midpoint
        val last = tentativeMoveEvents.last().midpoint

        // Displacement is measured between the first and last sample of the batch, not step by
        // step, so slow drift builds up until it crosses the threshold.
        val displacement = Float2(first.x - last.x, first.y - last.y)
        val dispLen = sqrt((displacement.x * displacement.x + displacement.y * displacement.y).toDouble())

        return dispLen.toFloat() > moveConfidenceDistance
    }

    /**
     * Method to assess if the current input form the user is meant to be for panning the camera.
     */
    private fun isPanGesture(): Boolean {
        if (tentativePanEvents.size < gestureConfidenceCount) {
            return false
        }
        val first = tentativePanEvents.first().midpoint
        val last = tentativePanEvents.last().midpoint

        val displacement = Float2(first.x - last.x, first.y - last.y)
        val dispLen = sqrt((displacement.x * displacement.x + displacement.y * displacement.y).toDouble())
        return dispLen.toFloat() > panConfidenceDistance
    }

    private fun isZoomGesture(): Boolean {
        if (tentativeZoomEvents.size <= gestureConfidenceCount) {
            return false
        }
        val firstSeparation = tentativeZoomEvents.first().separation
        val lastSeparation = tentativeZoomEvents.last().separation

        // At least one end of the pinch must have fingers spread wider than the slop. This rules
        // out a pinch that starts and ends with the fingers almost together.
        return if (firstSeparation > zoomFingerSeperationConfidenceDistance
            || lastSeparation > zoomFingerSeperationConfidenceDistance
        ) {
            abs(lastSeparation - firstSeparation) > zoomConfidenceDistance
        } else false

        // not enough confidence to know if the user wants to start a two-finger zoom
    }

    private fun getCameraXColumnData(): Float3 {
        val worldMatrixArray = camera.worldModelMatrix.data
        // Column-major data: elements 0–2 are the camera's right (X) axis, and elements 4–6 below
        // are its up (Y) axis.
        return Float3(worldMatrixArray[0], worldMatrixArray[1], worldMatrixArray[2])
    }

    private fun getCameraYColumnData(): Float3 {
        val worldMatrixArray = camera.worldModelMatrix.data
        return Float3(worldMatrixArray[4], worldMatrixArray[5], worldMatrixArray[6])
    }

    /**
     * Update the manipulator with the current camera information.
     */
    private fun updateManipulatorData() {
        val targetPosition = camera.updatedTargetPosition
        val eyePosition = camera.worldPosition

        orbitManipulator.run {
            properties.apply {
                this.eyePosition = Float3(eyePosition.x, eyePosition.y, eyePosition.z)
                this.targetPosition = (
                    Float3(targetPosition.x, targetPosition.y, targetPosition.z)
                )
                fov = camera.verticalFovDegrees
                viewportSize = Float2(sceneView.width.toFloat(), sceneView.height.toFloat())
                val target = camera.targetProvider.getTargetSize()
                val bounds = target.length()
                // Zoom can go in almost to the target. Zoom out is limited to twice the diagonal
                // of the target size; for a unit cube that is 2·√3 ≈ 3.46.
                minDistance = 0.001F
                maxDistance = bounds * 2F
            }
            updateConfiguration(properties)
        }
    }

    /**
     * Apply a Float3 to a Vector3.
     */
    private fun applyFloat3ToVector(vector3: Vector3, float3: Float3): Vector3 {
        // This changes the vector passed in and returns it, so callers must reassign it, as with
        // worldPosition, for the change to take effect.
        vector3.x = float3.get(0)
        vector3.y = float3.get(1)
        vector3.z = float3.get(2)
        return vector3
    }

    /**
     * Tell those that have registered that the camera has been interacted with by the user.
     */
    private fun dispatchCameraInteraction() {
        for (cameraObserver in cameraObservers) {
            cameraObserver.onCameraBeingInteracted()
        }
    }

    internal fun resetCameraToPosition(cameraPosition: Float3, onComplete : () -> Unit = {}) {
        val cameraFrom = camera.worldPosition
        // The animation starts from the current eye and target and ends at the target node's
        // current position.
        val cameraFromFloat3 = Utils.getFloat3(cameraFrom)
        val targetFromFloat3 = Utils.getFloat3(camera.updatedTargetPosition)
        val targetToFloat3 = Utils.getFloat3(camera.targetProvider.getTargetNodePosition())
        animateOrbitCamera(
            cameraFrom = cameraFromFloat3,
            cameraTo = cameraPosition,
            targetFrom = targetFromFloat3,
            targetTo = targetToFloat3,
            onComplete = onComplete
        )
    }

    /**
     * Animate between two pairs of positions in an orbit style.
     */
    internal fun animateOrbitCamera(
        cameraFrom: Float3,
        cameraTo: Float3,
        targetFrom: Float3,
        targetTo: Float3,
        onComplete : () -> Unit = {}
    ) {
        // A call made while an animation is still running is ignored, along with its onComplete.
        if (orbitAnimator == null || !orbitAnimator!!.isRunning) {
            val animator =
                SimpleCameraOrbitAnimator(cameraFrom, cameraTo, targetFrom, targetTo)
            animator.duration = 700
            animator.animatorListener = (
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The animator is cleared before onComplete runs, so onComplete may start
                        // a new animation. Cancel goes through the same path, so onComplete runs
                        // on cancel as well.
                        this@CameraHandler.orbitAnimator = null
                        onComplete()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        onAnimationEnd(animation)
                    }
                })
            animator.start()
            // The animator is stored after start(), so if it ended synchronously this field would
            // hold a finished animator; onUpdate checks isRunning to handle that.
            orbitAnimator = animator
        }
    }

    companion object {
        const val GESTURE_NONE = -1
        const val GESTURE_PAN = 0
        const val GESTURE_ZOOM = 1
        const val GESTURE_MOVE = 2
    }
}
