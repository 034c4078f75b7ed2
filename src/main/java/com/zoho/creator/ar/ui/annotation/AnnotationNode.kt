/*
 * Provides an annotation node that a user can long-press and then drag across the surface of its
 * parent node. Touches reach it through a gesture detector that is attached on activation. A long
 * press arms the move. Each later move event runs an asynchronous Filament pick on a lazily
 * started handler thread, and the pick result becomes a parent-local target position. The move
 * listener hears started, moving and ended actions in that order, taps and long presses are also
 * passed to optional outside listeners, and the pick thread is stopped when a gesture ends or the
 * node deactivates.
 */
package com.zoho.creator.ar.ui.annotation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.MotionEvent
import com.google.android.filament.RenderableManager
import com.google.ar.sceneform.Camera
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Ray
import com.google.ar.sceneform.math.Vector3
import com.gorisse.thomas.sceneform.Filament
import com.zoho.creator.ar.ui.CustomNode
import com.zoho.creator.ar.ui.NodeGestureDetector
import com.zoho.creator.ar.ui.annotation.AnnotationMoveListener.Companion.ACTION_ENDED
import com.zoho.creator.ar.ui.annotation.AnnotationMoveListener.Companion.ACTION_MOVING
import com.zoho.creator.ar.ui.annotation.AnnotationMoveListener.Companion.ACTION_STARTED

@SuppressLint("ClickableViewAccessibility")
open class AnnotationNode(context: Context) : CustomNode(), Node.OnTouchListener, Node.OnTapListener,
    Node.OnLongPressListener {

    /**
     * Current position in the parent's space, reported to listeners when no pending target exists.
     */
    protected var realLocalPosition: Vector3 = Vector3.zero()
    /**
     * Pending target set by animated setRealLocalPosition calls; null until the first one.
     */
    protected var newRealLocalPosition: Vector3? = null
    protected var lerpFactor = DEFAULT_LERP_FACTOR
    /**
     * True only from a MOVE that drags the annotation until the next DOWN, UP or CANCEL.
     */
    protected var isBeingDragged = false
        private set
    val context: Context
    private val gestureDetector: NodeGestureDetector by lazy { NodeGestureDetector(context) }
    /**
     * Must be true both for a long press to arm a move and for onTouch to report events as
     * consumed.
     */
    var isAnnotationMoveEnabled = false
    private var mNodeOnLongPressListener: Node.OnLongPressListener? = null
    private var mNodeOnTapListener: Node.OnTapListener? = null

    private var coordsPickThread: HandlerThread? = null
    private var coordsPickHandler: Handler? = null
    private var annotationMoveListener: AnnotationMoveListener? = null
    /**
     * Armed by onLongPress and cleared at UP or CANCEL, so dragging needs a fresh long press in
     * each gesture.
     */
    private var startAnnotationMove = false
    private val canMoveAnnotation
        get() = startAnnotationMove && isAnnotationMoveEnabled

    init {
        this.context = context
        lookAtCamera = true
    }

    fun getAnnotationMoveListener(): AnnotationMoveListener? {
        return annotationMoveListener
    }

    fun setAnnotationMoveListener(annotationMoveListener: AnnotationMoveListener?) {
        this.annotationMoveListener = annotationMoveListener
    }

    /**
     * Routes the detector's touches and the node's own tap and long-press events back into this
     * node; outside listeners are kept apart and called from onTap and onLongPress.
     */
    override fun onActivate() {
        super.onActivate()
        worldScale = Vector3.one()
        gestureDetector.attachTo(this)
        gestureDetector.onTouchListener = this

        super.setOnTapListener(this)
        super.setOnLongPressListener(this)
    }

    /**
     * Undoes onActivate and stops any pick thread so it does not outlive the activation.
     */
    override fun onDeactivate() {
        super.onDeactivate()
        gestureDetector.attachTo(null)
        gestureDetector.onTouchListener = null
        stopCoordsPickThread()

        super.setOnTapListener(null)
        super.setOnLongPressListener(null)
    }

    override fun onTouch(
        hitTestResult: HitTestResult,
        motionEvent: MotionEvent
    ): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isBeingDragged = false
                // Stops the scene from intercepting this gesture while it may become a drag;
                // interception is allowed again at UP or CANCEL.
                scene?.setAllowInterceptTouch(false)
            }
            MotionEvent.ACTION_MOVE -> {
                if (canMoveAnnotation) {
                    isBeingDragged = true
                    findHitPointAndMove(motionEvent)
                    // The pick finishes later on another thread, so this reports the target from
                    // an earlier pick, or realLocalPosition before any pick has landed.
                    annotationMoveListener?.onAnnotationMoveAction(ACTION_MOVING, this, newRealLocalPosition ?: realLocalPosition)
                }
                // Returns true whenever moving is enabled, so move events are claimed even before
                // a long press arms the drag.
                return isAnnotationMoveEnabled
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                scene?.setAllowInterceptTouch(true)
                isBeingDragged = false
                // ENDED is sent only when a long press armed this gesture, pairing it with the
                // earlier STARTED.
                if (canMoveAnnotation) {
                    startAnnotationMove = false
                    annotationMoveListener?.onAnnotationMoveAction(ACTION_ENDED, this, newRealLocalPosition ?: realLocalPosition)
                }
                // Runs after every gesture; the next move starts a new thread through
                // getCoordsPickHandler.
                stopCoordsPickThread()
            }
        }

        return isAnnotationMoveEnabled
    }

    /**
     * Only when the scene hit test along the touch ray lands on the parent node, and the picked
     * renderable is not a view renderable, is the hit stored as the new animated target.
     */
    protected open fun findHitPointAndMove(touch: MotionEvent) {
        val scene = scene ?: return
        val renderer = scene.renderer ?: return
        val filamentView = renderer.filamentView ?: return
        val node = this
        // The event is recycled once dispatched, so its point is read now for the later pick result.
        val touchX = touch.x
        val touchY = touch.y

        // Filament counts y from the bottom of the viewport, so the touch y is flipped: with a
        // viewport height of 1920, a touch at y 400 is picked at row 1520.
        filamentView.pick(
            touchX.toInt(),
            scene.camera.viewportHeight - touchY.toInt(),
            getCoordsPickHandler()
        ) { result ->
            if (result.renderable == 0) {
                return@pick
            }

            // The depth component of the picked fragment is passed along with the touch point to
            // build the ray.
            val ray: Ray = scene.camera.screenPointToRay(touchX, touchY, result.fragCoords[2])
            val annotationNodeParent = node.parentNode ?: return@pick
            val detailedResult = scene.hitTest(ray, true)
            // Hits on any node other than the parent are dropped, which keeps the annotation on
            // its parent's surface.
            if (detailedResult.node != annotationNodeParent) {
                return@pick
            }

            val renderableManager: RenderableManager =
                Filament.engine.renderableManager
            val instance = renderableManager.getInstance(result.renderable)
            if (renderableManager.getPrimitiveCount(instance) > 0 &&
                renderableManager.getMaterialInstanceAt(instance, 0)
                    .name == "sf_viewrenderable_material"
            ) {

                // We don't process hit on ViewRenderer Material
                return@pick
            }

            // The hit is converted into the parent's space because the node's positions are local
            // to its parent.
            val localHitPoint: Vector3 = annotationNodeParent.worldToLocalPoint(detailedResult.point)

            // This is stored only as a target; realLocalPosition itself is not changed here.
            node.setRealLocalPosition(localHitPoint, true, DEFAULT_LERP_FACTOR)
        }
    }

    override fun onTap(hitTestResult: HitTestResult?, motionEvent: MotionEvent?) {
        mNodeOnTapListener?.onTap(
            hitTestResult,
            motionEvent
        )
    }

    fun setOnAnnotationTapListener(onTapListener: Node.OnTapListener?) {
        mNodeOnTapListener = (onTapListener)
    }

    fun setOnAnnotationLongPressListener(onLongPressListener: Node.OnLongPressListener?) {
        mNodeOnLongPressListener = (onLongPressListener)
    }

    /**
     * The drag is armed before the outside listener runs, so STARTED reaches the move listener
     * first.
     */
    override fun onLongPress(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        if (isAnnotationMoveEnabled) {
            startAnnotationMove = true
            annotationMoveListener?.onAnnotationMoveAction(ACTION_STARTED, this, realLocalPosition)
        }
        mNodeOnLongPressListener?.onLongPress(hitTestResult, motionEvent)
    }

    /**
     * For a Box collision shape, returns the screen point of the box center and the screen-space
     * offset from it to the corner at center plus extents. Otherwise, or when the node is outside
     * a scene, it returns two zero vectors.
     */
    fun getNodeScreenSize(): Pair<Vector3, Vector3> {
        val camera: Camera = scene?.camera ?: return Pair(Vector3.zero(), Vector3.zero())
        val collisionShape = collisionShape
        if (collisionShape is Box) {
            val center: Vector3 = collisionShape.center
            val size: Vector3 = collisionShape.getExtents()
            val topLeftPoint: Vector3 = camera.worldToScreenPoint(center)
            val bottomRightPoint = Vector3(
                center.x + size.x,
                center.y + size.y,
                center.z + size.z
            )
            val screenPointBottomRight: Vector3 = camera.worldToScreenPoint(bottomRightPoint)
            return Pair(topLeftPoint, Vector3.subtract(screenPointBottomRight, topLeftPoint))
        }
        return Pair(Vector3.zero(), Vector3.zero())
    }

    /**
     * Null when the node is not in a scene.
     */
    fun getAnnotationScreenPosition(): Pair<Float, Float>? {
        val camera: Camera = scene?.camera ?: return null

        val screenPoint = camera.worldToScreenPoint(worldPosition)
        return Pair(screenPoint.x, screenPoint.y)
    }

    /**
     * With animate, only the target and its lerp factor are stored. Without it, realLocalPosition
     * changes at once and any pending target is left as it was.
     */
    open fun setRealLocalPosition(
        position: Vector3,
        animate: Boolean = false,
        lerpFactor: Float = DEFAULT_LERP_FACTOR
    ) {
        if (animate) {
            newRealLocalPosition = position
            this.lerpFactor = lerpFactor
        } else {
            realLocalPosition = position
        }
    }

    /**
     * Starts one handler thread on first use and reuses it for each pick until
     * stopCoordsPickThread clears it.
     */
    private fun getCoordsPickHandler(): Handler {
        if (coordsPickThread == null) {
            val thread = HandlerThread("CoordsPickThread")
            thread.start()
            coordsPickHandler = Handler(thread.looper)
            coordsPickThread = thread
        }

        return coordsPickHandler!!
    }

    /**
     * quitSafely lets pick results already queued still run, and join blocks the caller until the
     * thread ends, so the next pick starts a new thread.
     */
    private fun stopCoordsPickThread() {
        try {
            coordsPickThread?.quitSafely()
            coordsPickThread?.join()
            coordsPickThread = null
            coordsPickHandler = null
        } catch (e: InterruptedException) {
        }
    }

    companion object {
        const val DEFAULT_LERP_FACTOR = 16f
        const val ANIMATION_LERP_FACTOR = 6f
    }
}
