package com.zoho.creator.ar.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import com.google.android.filament.LightManager
import com.google.android.filament.utils.Float3
import com.google.ar.core.Anchor
import com.google.ar.core.AugmentedImage
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Sphere
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.SelectionVisualizer
import com.google.ar.sceneform.ux.TransformationSystem
import com.gorisse.thomas.sceneform.light.build
import com.zoho.creator.ar.ThemeConfigProperties
import com.zoho.creator.ar.Utils
import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.interfaces.AnnotationHelper
import com.zoho.creator.ar.interfaces.CameraHelper
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import com.zoho.creator.ar.interfaces.ModelHelper
import com.zoho.creator.ar.interfaces.ModelLoader
import com.zoho.creator.ar.interfaces.OnAnnotationAddListener
import com.zoho.creator.ar.interfaces.SceneHelper
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelAnnotaion
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.ModelData
import com.zoho.creator.ar.model.Point3
import com.zoho.creator.ar.ui.annotation.AnnotationMoveListener
import com.zoho.creator.ar.ui.annotation.AnnotationNode
import com.zoho.creator.ar.ui.annotation.TagAnnotationNode
import com.zoho.creator.ar.ui.camera.CameraHandler
import com.zoho.creator.ar.ui.camera.CameraNodeTargetProvider
import kotlin.math.abs
import kotlin.math.max

internal class SceneHandler(
    private val context: Context,
    private val sceneView: SceneView,
    private val themeConfigProperties: ThemeConfigProperties? = null,
) : SelectionVisualizer, ModelLoader, SceneHelper, ModelHelper, AnnotationHelper {

    // Give some room of error of 6 dp around the user touched point in true touch point
    // detection, by trying these offsets (in units of 6 dp) around the touched point
    private val touchPickOffset by lazy {
        arrayOf(
            floatArrayOf(0.0f, 0.0f), //no offset
            floatArrayOf(0.5f, 0.0f),
            floatArrayOf(-0.5f, 0.0f),
            floatArrayOf(0.0f, 0.5f),
            floatArrayOf(0.0f, -0.5f),
            floatArrayOf(1.0f, 0.0f),
            floatArrayOf(-1.0f, 0.0f),
            floatArrayOf(0.0f, 1.0f),
            floatArrayOf(0.0f, -1.0f),
        )
    }

    private var cameraHandler: CameraHandler? = null

    init {
        // Only a non-AR camera gets a CameraHandler and a touch listener. In AR, getCameraHelper
        // returns null and the recenter and focus calls do nothing.
        if (!sceneView.scene.camera.isArCamera) {
            cameraHandler = CameraHandler(context, sceneView)
            sceneView.scene.setOnTouchListener(cameraHandler)
        }
    }

    override fun loadModel(
        modelData: ModelData,
        listener: ModelEntityLoadListener?
    ) {
        loadModelInternal(modelData, listener)
    }

    override fun reAttachModelEntity(modelEntity: ModelEntity, anchor: Anchor?) {
        // cleanup first
        modelEntity.node.parent?.let {
            it.removeChild(modelEntity.node)
            if (it is AnchorNode) {
                it.parent?.removeChild(it)
            }
        }
        attachModelNodeToScene(modelEntity, anchor)
        modelEntity.updateModelHelper(this)
    }

    private fun loadModelInternal(modelData: ModelData, listener: ModelEntityLoadListener?) {
        val sourceUri = modelData.uri

        ModelRenderable.Builder()
            .setSource(context, sourceUri)
            .setIsFilamentGltf((Utils.isGltfFile(sourceUri)))
            .build()
            .thenAccept { modelRenderable ->
                if (modelRenderable != null) {
                    val modelEntity = createModelNodeAndAddToScene(modelRenderable, modelData)
                    listener?.onModelEntityLoaded(modelEntity)
                } else {
                    listener?.onModelEntityLoadFailed()
                }
            }.exceptionally {
                listener?.onModelEntityLoadFailed()
                null
            }
    }

    private fun createModelNodeAndAddToScene(
        modelRenderable: ModelRenderable,
        modelData: ModelData
    ): ModelEntity {

        val transformationSystem = TransformationSystem(context.resources.displayMetrics, this)
        val modelNode = ModelNode(context, transformationSystem)
        val modelEntity = ModelEntity(modelNode, this)
        // With an anchor, the model is placed on an AnchorNode and can be moved and scaled by
        // gestures. Without one, it hangs directly off the scene with translation and scaling off,
        // and the camera orbits it instead.
        val topMostParent =
            modelData.anchor?.let {
                val anchorNode = AnchorNode(it)
                modelNode.setParent(anchorNode)
                anchorNode.setParent(sceneView.scene)
                modelNode.translationController.isEnabled = true
                modelNode.scaleController.isEnabled = true
                modelNode.setNodeTransformEnabled(true)
                return@let anchorNode
            } ?: this@SceneHandler.let {
                modelNode.setParent(sceneView.scene)
                modelNode.translationController.isEnabled = false
                modelNode.scaleController.isEnabled = false
                modelNode.setNodeTransformEnabled(false)
                return@let modelNode
            }
        modelNode.scaleController.minScale =
            0.001f // allow shrinking the size of model to much smaller extend
        modelNode.scaleController.apply {
            // Boost the scaling sensitivity
            sensitivity = .2f
            // Set the elasticity to 0 to disable bounce back if model scale not within min-max range
            elasticity = 0f
        }

        modelNode.setRenderable(modelRenderable)

        modelNode.setOnTapListener { hitTestResult, _ ->
            // checks if hitResultNode is same as modelNode
            if (hitTestResult.node == modelNode) {
                modelEntity.onModelClicked(Utils.getPoint3(hitTestResult))
            }
        }
        modelNode.setOnLongPressListener { _, motionEvent ->
            val scene = modelNode.scene ?: return@setOnLongPressListener
            findApproximateTouchPoint(scene, modelNode, motionEvent,
                object : TouchPointPickListener {
                    override fun onModelTouchPointPicked(modelTouchPoint: Vector3) {
                        val localTouchPoint = modelNode.worldToLocalPoint(modelTouchPoint)
                        val point3 = Point3(localTouchPoint)
                        val cameraPosition = findQuickViewCameraPosition(modelNode, scene)
                        modelEntity.onModelLongPressed(point3, Point3(cameraPosition))
                    }

                    override fun onModelTouchPointUndetected() {
                    }
                })
        }

        // The top-most parent was already parented to the scene in both branches above. This adds
        // it again.
        sceneView.scene.addChild(topMostParent)

        // The node must be in the scene before this call, because the collision shape and camera
        // setup need modelNode.scene to be non-null. Otherwise the call returns only the fallback
        // position.
        modelEntity.setCameraInitialPosition(fixModelAndCameraPositions(
            modelNode, modelData.cameraInitialPosition, modelData.target, false
        ))
        if (sceneView.scene.camera.isArCamera) {
            addPointLightToModel(modelNode)
        }
        // The node is selected right away so its transformation gestures work without a first tap.
        // The selection visual itself is a no-op in this class.
        modelNode.select()

        return modelEntity
    }

    // Long press listener gives us a motion event corresponding to users long pressed point on scene.
    // The touch point on the model node is found by picking at that point and, when nothing
    // is hit there, by attempting the same from the nearby offsets
    private fun findApproximateTouchPoint(
        scene: Scene,
        modelNode: ModelNode,
        motionEvent: MotionEvent,
        listener: TouchPointPickListener,
        positionIndex: Int = 0
    ) {

        // Recursion stops here once positionIndex runs past the nine offsets. With dp of 6 px, an
        // offset of (0.5, 0) shifts the pick by 3 px and (1, 0) by 6 px.
        val offset = touchPickOffset.getOrNull(positionIndex) ?: return
        // lets do pick from point with approximated values from original long pressed point
        val dp = Utils.dp2px(6, context)
        val xApprox = (motionEvent.x + offset[0] * dp).toInt()
        val yApprox = (motionEvent.y + offset[1] * dp).toInt()

        // Filament's pick takes window coordinates with the origin at the bottom left, so y is
        // flipped against the viewport height, while the Sceneform ray below uses the top-left y
        // of the MotionEvent. The result arrives on the main looper, so the hit test and the
        // listener run on the UI thread.
        modelNode.scene?.renderer?.filamentView?.pick(xApprox, scene.camera.viewportHeight - yApprox,
            Handler(Looper.getMainLooper())
        ) { query ->
            val hitTestResult = scene.hitTest(
                scene.camera.screenPointToRay(
                    xApprox, yApprox, query.fragCoords[2]
                ), true
            )
            if (hitTestResult.node == null) {
                // If not found, lets try the next offset
                val index = positionIndex + 1
                if (index >= touchPickOffset.size ) {
                    // all offsets tried, inform nothing was detected
                    listener.onModelTouchPointUndetected()
                } else {
                    // Each retry waits for the previous asynchronous pick to come back, so the
                    // offsets are tried one at a time in table order and the listener is called at
                    // most once.
                    findApproximateTouchPoint(scene, modelNode, motionEvent, listener, index)
                }
                return@pick
            }

            // A hit on another node (an annotation, for example) stops the search at once. The
            // remaining offsets are not tried.
            if (hitTestResult.node == modelNode) {
                // hit point on the model node, in world space
                val hitPoint = hitTestResult.point
                listener.onModelTouchPointPicked(hitPoint)
            } else {
                // some other node was hit
                listener.onModelTouchPointUndetected()
            }
        }
    }

    // Given a model node, computes the camera position relative to the model node,
    // so that the same view can be reproduced after model node rotation.
    // Outside AR the camera world position is returned
    private fun findQuickViewCameraPosition(childNode: ModelNode, scene: Scene): Vector3 {
        if (!scene.camera.isArCamera) {
            return scene.camera.worldPosition
        } else {
            // find middle vector for computing distance of middle of object to middle of camera
            val nodeMiddle = when (val shape = childNode.collisionShape) {
                is Box -> shape.center
                is Sphere -> shape.center
                else -> throw RuntimeException("Unknown collision shape detected for model node")
            }
            // This is the vector from the model center to the camera, with both points taken in
            // the node's local frame, so the node's translation, rotation and scale are accounted for.
            val objToCamMiddleVector =
                Vector3.subtract(
                    childNode.worldToLocalPoint(scene.camera.worldPosition), nodeMiddle)
            // add it to node middle to find middle point in respect to camera
            val objToCamUnitVector = Vector3.add(nodeMiddle, objToCamMiddleVector);
            // the sum is already relative to the model node, including its rotation
            return objToCamUnitVector
        }
    }

    private fun fixModelAndCameraPositions(
        modelNode: ModelNode,
        cameraInitialPosition: Point3?,
        target: AugmentedImage? = null,
        animateCamera: Boolean = false
    ): Point3 {

        val initialPosition = cameraInitialPosition ?: Point3(0f, 0f, 0f)

        modelNode.scene?.let { scene ->
            // use the box or sphere collision shape of the model node
            val (modelCenter, boxOrSphereExtents, modelSize) = when (val shape = modelNode.collisionShape) {
                is Box -> {
                    Triple(shape.center, shape.extents, shape.size)
                }
                is Sphere -> {
                    val radius = shape.radius
                    Triple(shape.center, Vector3(radius, radius, radius), Vector3(2 * radius, 2 * radius, 2 * radius))
                }
                else -> {
                    Triple(null, null, null)
                }
            }
            // A node whose collision shape is not a Box or Sphere keeps the given or zero camera
            // position and gets no camera or scale setup.
            if (modelCenter == null || boxOrSphereExtents == null || modelSize == null) {
                return@let
            }

            // model center in world space
            val modelNodeCenter = modelNode.localToWorldPoint(modelCenter)
            // approximate bounding size of the model
            val boundingRadius = max(boxOrSphereExtents.x, max(boxOrSphereExtents.y, boxOrSphereExtents.z)) * 2
            // With no caller-given position, the camera is placed one bounding size (twice the
            // largest extent) along x, y and z from the center. Example: extents of (0.5, 1, 0.25)
            // give a bounding size of 2, so the camera sits at center + (2, 2, 2).
            if (cameraInitialPosition == null) {
                // initial camera position above and right side of the model
                initialPosition.set(modelNodeCenter.x + (boundingRadius * 1f), modelNodeCenter.y + (boundingRadius * 1f), modelNodeCenter.z + (boundingRadius * 1f))
            }

            if (!scene.camera.isArCamera) {
                // model-node in non AR preview case
                val targetNode = Node().apply {
                    // create target node first
                    worldPosition = modelNodeCenter
                    modelNode.addChild(this)
                }
                val cameraRelativeTargetCoords = Vector3(
                    initialPosition.x,
                    initialPosition.y,
                    initialPosition.z
                )
                scene.camera.nearClipPlane = 0.01f
                // start with a low far clip plane, it is raised after a delay below
                scene.camera.farClipPlane = 1f
                // note:Positive z-axis is toward viewer in opengl
                scene.camera.worldPosition = cameraRelativeTargetCoords
                scene.camera.targetProvider = CameraNodeTargetProvider(modelNode, targetNode)
                sceneView.postDelayed({
                    // readjust camera far clip plane, so that the models near far extent rendered normally
                    scene.camera.farClipPlane = max(30f, 10f * boundingRadius)
                    if (animateCamera) {
                        // destination camera position relative to the model center
                        val destinationCameraLook = Float3(
                            modelNodeCenter.x + boxOrSphereExtents.x,
                            modelNodeCenter.y + boxOrSphereExtents.y,
                            modelNodeCenter.z + (boundingRadius * 2.25f)
                        )
                        val destinationModelLook = Utils.getFloat3(targetNode.worldPosition)
                        val sourceCameraPosition = Utils.getFloat3(cameraRelativeTargetCoords)
                        cameraHandler?.animateOrbitCamera(
                            destinationCameraLook,
                            sourceCameraPosition,
                            destinationModelLook,
                            destinationModelLook
                        )
                    }
                }, 250)
            } else {
                // min scale keeps the smallest side of the model at least 0.05 units, when that side has thickness
                if (Vector3.componentMin(modelSize) > 0f) {
                    modelNode.scaleController.minScale = 0.05f / Vector3.componentMin(modelSize)
                }
                if (modelNode.scaleController.minScale > modelNode.scaleController.maxScale) {
                    modelNode.scaleController.maxScale = 10 * modelNode.scaleController.minScale
                }
                // compute sensitivity based on model size
                modelNode.scaleController.sensitivity =
                    findApproximateSensitivityForModelScale(modelSize)

                // scale the model to the larger extent of the target image
                target?.apply {
                    // The base scale fits the largest side of the model to the larger extent of
                    // the augmented image. Example: an image 0.2 wide with a model 2 units tall
                    // gives 0.1. The scale controller gets the same value so that gestures start
                    // from it.
                    val baseScale = max(extentX, extentZ) / Vector3.componentMax(modelSize)
                    modelNode.localScale = Vector3(baseScale, baseScale, baseScale)
                    modelNode.scaleController.localScale = Vector3(baseScale, baseScale, baseScale)
                }
            }
        }
        return initialPosition
    }

    /**
     * The loop only changes a local copy, and the result ignores it. Sensitivity is 0.2 divided by
     * the largest side, so a size of 2 gives 0.1. A largest side of zero gives infinity.
     */
    private fun findApproximateSensitivityForModelScale(modelSize: Vector3): Float {
        val modelSizeMax = Vector3.componentMax(modelSize)
        var modelSizeEval = abs(modelSizeMax)
        do {
            modelSizeEval /= 10
        } while (modelSizeEval >= 1f)
        return (0.2f / modelSizeMax)
    }

    private fun attachModelNodeToScene(modelEntity: ModelEntity, anchor: Anchor?) {

        val modelNode = modelEntity.node
        // Re-attaching resets the scale range to 0.75–1.75 and clears the transform before
        // parenting, so fixModelAndCameraPositions measures the model from a neutral pose.
        modelNode.scaleController.apply {
            minScale = 0.75f
            maxScale = 1.75f
            localScale = Vector3.one()
        }
        modelNode.worldPosition = Vector3.zero()
        modelNode.worldRotation = Quaternion.identity()
        modelNode.worldScale = Vector3.one()

        if (anchor != null) {
            val anchorNode = AnchorNode(anchor)
            modelNode.setParent(anchorNode)
            anchorNode.setParent(sceneView.scene)

            modelNode.translationController.isEnabled = true
            modelNode.scaleController.isEnabled = true
            modelNode.setNodeTransformEnabled(true)
            // In AR the scale range is opened again after the reset, and
            // fixModelAndCameraPositions can raise it by model size.
            modelNode.scaleController.minScale =
                0.001f // allow shrinking the size of model to much smaller extend

            fixModelAndCameraPositions(modelNode, modelEntity.getCameraInitialPosition())
            addPointLightToModel(modelNode)
            return
        }
        modelNode.setParent(sceneView.scene)
        modelNode.translationController.isEnabled = false
        modelNode.scaleController.isEnabled = false

        // The camera position is recomputed here but not stored back into modelEntity.
        fixModelAndCameraPositions(modelNode, modelEntity.getCameraInitialPosition())

        modelNode.setNodeTransformEnabled(false)
    }

    private fun addPointLightToModel(modelNode: ModelNode) {
        val (modelCenter, modelSize) = when (val shape = modelNode.collisionShape) {
            is Box -> {
                Pair(shape.center, shape.size)
            }
            is Sphere -> {
                Pair(shape.center, Vector3(2 * shape.radius, 2 * shape.radius, 2 * shape.radius))
            }
            else -> {
                Pair(null, null)
            }
        }
        if (modelCenter == null || modelSize == null) {
            return
        }

        val modelNodePosition = modelNode.worldPosition
        // Two point lights are set one model height above and below the node's position,
        // each at 100 000 intensity with no shadows, so the model is lit from both sides.
        val lightEntity =
            LightManager.Builder(LightManager.Type.POINT)
                .position(
                    modelNodePosition.x, // above center
                    modelNodePosition.y + modelSize.y,
                    modelNodePosition.z
                )
                .intensity(100_000f) // bright on model
                .castShadows(false)
                .build()
        val lightEntity2 =
            LightManager.Builder(LightManager.Type.POINT)
                .position(
                    modelNodePosition.x, // below center
                    modelNodePosition.y - modelSize.y,
                    modelNodePosition.z
                )
                .intensity(100_000f) // bright on model
                .castShadows(false)
                .build()
        modelNode.scene?.renderer?.let { renderer ->
            renderer.addEntity(lightEntity)
            renderer.addEntity(lightEntity2)
            modelNode.addLifecycleListener(object : Node.LifecycleListener {
                override fun onActivated(node: Node) {

                }

                override fun onUpdated(node: Node, frameTime: FrameTime) {

                }

                // The lights are removed when the node deactivates, and the listener unregisters
                // itself, so detaching and re-attaching a model never stacks lights on the
                // renderer.
                override fun onDeactivated(node: Node) {
                    modelNode.removeLifecycleListener(this)
                    renderer.removeEntity(lightEntity)
                    renderer.removeEntity(lightEntity2)
                }
            })
        }
    }

    override fun addAnnotationToModel(
        modelEntity: ModelEntity,
        modelAnnotaion: ModelAnnotaion,
        geometryPosition: Point3,
        cameraPosition: Point3,
        modelClientActionData: ModelClientActionData,
        annotationAddListener: OnAnnotationAddListener?
    ) {
        when (modelAnnotaion.type) {
            ModelAnnotaion.Type.TAG -> {
                TagAnnotationNode.Builder(context, modelAnnotaion, themeConfigProperties)
                    .build()
                    .thenAccept {
                        addAnnotationNodeToModelNode(modelEntity.node, it, geometryPosition)
                        val annotationEntity =
                            AnnotationEntity(
                                modelAnnotaion, it, modelEntity, this,
                                geometryPosition, cameraPosition
                            )
                        it.setOnAnnotationTapListener { hitTestResult, motionEvent ->
                            if (hitTestResult.node == it)
                                annotationEntity.onAnnotationClicked(motionEvent)
                        }

                        it.setOnAnnotationLongPressListener { hitTestResult, motionEvent ->
                            if (hitTestResult.node == it)
                                annotationEntity.onAnnotationLongPressed(motionEvent)
                        }

                        it.setAnnotationMoveListener(object : AnnotationMoveListener {
                            override fun onAnnotationMoveAction(action: Int, annotationNode: AnnotationNode, position: Vector3) {
                                // -1 marks the start of a move. Only ACTION_UP reports the final
                                // position, together with a fresh camera-relative view.
                                when(action) {
                                    -1 -> {
                                        // move started
                                        annotationEntity.onAnnotationMoveStarted()
                                    }
                                    MotionEvent.ACTION_UP -> {
                                        annotationEntity.onAnnotationMoveEnded()
                                        modelEntity.node.scene?.let { scene ->
                                            val cameraPosition = findQuickViewCameraPosition(modelEntity.node, scene)
                                            modelEntity.onAnnotationMoved(annotationEntity, Point3(position), Point3(cameraPosition), ModelClientActionData(true, 1))
                                        }
                                    }
                                }
                            }

                        })

                        annotationAddListener?.onAnnotationEntityAdded(annotationEntity)
                        modelEntity.onAnnotationAdded(annotationEntity, modelClientActionData)
                    }
            }
        }.also { } // used as an expression, so that the when stays exhaustive
    }

    override fun addAnnotationToModel(
        modelEntity: ModelEntity,
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    ) {
        if (addAnnotationNodeToModelNode(
                modelEntity.node, annotationEntity.node,
                annotationEntity.geometryPosition
            )
        ) {
            modelEntity.onAnnotationAdded(annotationEntity, modelClientActionData)
        }
    }

    private fun addAnnotationNodeToModelNode(
        modelNode: ModelNode,
        node: AnnotationNode,
        geometryPosition: Point3
    ): Boolean {
        // check if node already exists in hierarchy or not
        if (node.parent != null) {
            return false
        }
        // attach as child of model-node, so that model-node transforms apply to the annotation
        node.setParent(modelNode)
        node.setRealLocalPosition(
            Vector3(
                geometryPosition.x,
                geometryPosition.y,
                geometryPosition.z
            )
        )
        // setParent already added the node as a child, so this second add runs on a node that is
        // already attached.
        modelNode.addChild(node)
        return true
    }

    override fun deleteAnnotationFromModel(
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    ) {

        // check if annotation is indeed associated with same model entity
        if (!annotationEntity.modelEntity.isValidAnnotation(annotationEntity)) {
            return
        }
        annotationEntity.modelEntity.node.removeChild(annotationEntity.node)
        annotationEntity.modelEntity.onAnnotationDeleted(annotationEntity, modelClientActionData)
    }

    override fun moveAnnotation(
        annotationEntity: AnnotationEntity,
        toPosition: Point3,
        toCameraPosition: Point3,
        modelClientActionData: ModelClientActionData
    ) {
        // check if annotation is indeed associated with same model entity
        if (!annotationEntity.modelEntity.isValidAnnotation(annotationEntity)) {
            return
        }
        // move it to position given
        annotationEntity.node.setRealLocalPosition(
            Vector3(toPosition.x, toPosition.y, toPosition.z),
            false,
            6f
        )
        annotationEntity.modelEntity.onAnnotationMoved(
            annotationEntity,
            toPosition,
            toCameraPosition,
            modelClientActionData
        )
    }

    override fun updateAnnotationData(
        annotationEntity: AnnotationEntity,
        annotationData: AnnotationData?,
        modelClientActionData: ModelClientActionData
    ) {
        // check if annotation is indeed associated with same model entity and type matches
        if (!(annotationEntity.modelEntity.isValidAnnotation(annotationEntity) &&
                    annotationEntity.annotation.type == ModelAnnotaion.Type.TAG)
        ) {
            return
        }
        // The old data is captured before the replacement, so listeners receive both the old and
        // the new values.
        val oldData = annotationEntity.annotation.data

        // modify in node
        annotationEntity.annotation.data = annotationData
        // The cast holds because the guard above admits only TAG annotations.
        val tagAnnotationNode = annotationEntity.node as TagAnnotationNode
        tagAnnotationNode.notifyDataChangeToView()
        annotationEntity.modelEntity.onAnnotationDataUpdated(
            annotationEntity,
            oldData,
            annotationData,
            modelClientActionData
        )
    }

    override fun showDescription(annotationEntity: AnnotationEntity) {
        // only tag annotations have a description
        if (annotationEntity.node is TagAnnotationNode) {
            annotationEntity.node.showDescription()
        }
    }

    override val sceneHelper: SceneHelper get() {
        return this
    }

    override fun recenterModelInScene(modelEntity: ModelEntity) {
        val cameraInitialPosition = modelEntity.getCameraInitialPosition()
        if (cameraInitialPosition != null) {
            cameraHandler?.resetCameraToPosition(
                Float3(cameraInitialPosition.x, cameraInitialPosition.y, cameraInitialPosition.z)
            )
        } else {
            Log.e("AugmentedReality", "Skipping recenter as initial camera position missing")
        }
    }

    override fun removeModelFromScene(modelEntity: ModelEntity) {
        // we identify that its anchor node by checking its parent is anchornode or not
        val modelParentNode = modelEntity.node.parentNode
        // An anchored model is removed together with its AnchorNode. Otherwise only the model is
        // detached from its parent.
        if (modelParentNode is AnchorNode) {
            // remove the anchor node along with the model
            modelParentNode.parent?.removeChild(modelParentNode)
        } else modelEntity.node.parent?.removeChild(modelEntity.node)
    }

    override val cameraHelper: CameraHelper? get() {
        return cameraHandler
    }

    // no selection visual is shown
    override fun applySelectionVisual(node: BaseTransformableNode?) {}

    override fun removeSelectionVisual(node: BaseTransformableNode?) {}

    override fun focusToAnnotation(
        annotationEntity: AnnotationEntity,
        withAnimation: Boolean,
        onComplete: () -> Unit
    ) {
        if (cameraHandler == null) {
            // Without a camera handler, nothing moves, but onComplete is still called after 200 ms
            // so callers can continue.
            sceneView.postDelayed({ onComplete.invoke() }, 200L)
            return
        }

        val cameraPosition = annotationEntity.cameraPosition
        cameraHandler?.resetCameraToPosition(
            Float3(cameraPosition.x, cameraPosition.y, cameraPosition.z),
            onComplete
        )
    }
}
