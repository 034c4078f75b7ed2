/*
 * Displays a model annotation as a Sceneform node with a text label, and keeps the label at a
 * constant apparent size by rescaling it every frame from its distance to the camera and the
 * camera's field of view. Builder inflates and tints the label view and builds its renderable
 * asynchronously, and only then constructs the node, whose constructor writes the label text into
 * that view. Moves toward a pending target position are smoothed in onUpdate, and box-shaped nodes
 * are pushed along the camera direction. A description child node is created the first time it is
 * shown and reused after that, and a touch down anywhere else hides it.
 */
package com.zoho.creator.ar.ui.annotation

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.content.Context
import com.google.ar.sceneform.Camera
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Sphere
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.rendering.ViewRenderable
import com.zoho.creator.ar.R
import com.zoho.creator.ar.ThemeConfigProperties
import com.zoho.creator.ar.model.ModelAnnotaion
import java.util.concurrent.CompletableFuture
import kotlin.math.abs
import kotlin.math.tan

class TagAnnotationNode : AnnotationNode {
    private val builder: Builder

    override fun onActivate() {
        super.onActivate()
        val camera: Camera? = getScene()?.camera
        if(camera != null) {
            val fov = camera.verticalFovDegrees
            // Half the vertical field of view feeds the distance scale, so a 60 degree field of
            // view gives tan(30°) ≈ 0.577. Until activation finds a camera, the factor stays at 1.
            fovScaleFactor = (tan(Math.toRadians(fov.toDouble()) / 2)).toFloat()
        }
    }


    private var fovScaleFactor = 1f
    private var descriptionNode: Node? = null
    /**
     * The same instance is mutated and returned by getUpdatedLocalPosition on every frame, so
     * callers must not expect it to keep an earlier value.
     */
    private var currentLocalPosition: Vector3 = Vector3.zero()


    /**
     * Only Builder.build calls this, and it does so after buildLabelView has set the lateinit
     * tagLabelView that updateLabelToView reads.
     */
    private constructor(builder: Builder) : super(builder.context) {
        this.builder = builder
        updateLabelToView()
    }

    /**
     * Only ACTION_DOWN is handled: an active description is hidden when the touch hits nothing
     * (null) or any node other than the description itself.
     */
    public fun onPeekTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        when(motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if(descriptionNode != null && descriptionNode!!.isActive) {
                    val hitNode = hitTestResult.getNode()
                    if(hitNode == null || hitNode != descriptionNode) {
                        hideDescriptionNode()
                    }
                }

            }
        }
    }

    /**
     * The node is rescaled first, because getUpdatedLocalPosition sizes the camera offset with the
     * new scale; after that, the description is kept above the tag.
     */
    override fun onUpdate(frameTime: FrameTime) {
        super.onUpdate(frameTime)
        val camera = scene?.camera
        if(camera != null) {
            // This vector points from the node toward the camera, so offsets built from it move
            // the tag toward the viewer.
            val cameraToNode = Vector3.subtract(camera.worldPosition, worldPosition)
            val scale = calculateScaleRelatedToCamera(cameraToNode)
            setWorldScale(Vector3(scale, scale, scale))
            localPosition = getUpdatedLocalPosition(frameTime, cameraToNode, scale)
        }

        if(descriptionNode != null) {
            val height = getNodeHeight()
            // The gap above the tag is a tenth of its height, so a height of 0.2 puts the
            // description at y 0.22.
            val offsetY = height/10f
            val positionY = height + offsetY
            val localPosition = this.localPosition
            if(positionY == localPosition.y) {
                return
            }
            descriptionNode!!.setLocalPosition(Vector3(0f, positionY, 0f))
        }
    }

    // Scales with distance and field of view so the tag keeps a constant apparent size
    private fun calculateScaleRelatedToCamera(distanceToCamera: Vector3): Float {
        // Scale grows linearly with distance. At 2 units away with a factor of 0.577, the unit is
        // 1.155, which gives a scale of about 0.667.
        val unit = distanceToCamera.length() * fovScaleFactor
        return unit / 1.732f
    }

    /**
     * A non-animated move takes effect at once, and the scale is applied right away instead of
     * waiting for the next onUpdate. Animated moves are left to the lerp in
     * getUpdatedLocalPosition.
     */
    override fun setRealLocalPosition(position: Vector3, animate: Boolean, lerpFactor: Float) {
        super.setRealLocalPosition(position, animate, lerpFactor)
        if(!animate) {
            localPosition = position
            val camera = scene?.camera
            if(camera != null) {
                val cameraToNode = Vector3.subtract(camera.worldPosition, worldPosition)
                val scale = calculateScaleRelatedToCamera(cameraToNode)
                setWorldScale(Vector3(scale, scale, scale))
            }
        }
    }

    private fun getUpdatedLocalPosition(frameTime: FrameTime, distance: Vector3, maxScale: Float): Vector3 {
        val newRealLocalPosition = this.newRealLocalPosition
        if(newRealLocalPosition != null) {
            // lerp to position
            val slowFactor = super.lerpFactor
            // Each frame covers deltaSeconds times lerpFactor of the remaining gap, so 0.016 s at
            // factor 10 moves 16% of the way. A long frame clamps to 1 and snaps to the target.
            val fraction = MathHelper.clamp(frameTime.deltaSeconds * slowFactor,
                0f, 1f)

            val lerp = Vector3.lerp(realLocalPosition,
                this.newRealLocalPosition, fraction)

            setRealLocalPosition(lerp)
            val delta = Vector3.subtract(this.newRealLocalPosition, realLocalPosition)
            val length = abs(delta.length())
            // Once the target is within 0.001, it is cleared and the lerp stops running on later
            // frames.
            if(length <= 0.001f) {
                this.newRealLocalPosition = null
            }
        }

        val collisionShape = collisionShape
        if(collisionShape is Box) {
            val size = collisionShape.size
            // With an AR camera there is no offset. Otherwise the tag moves toward the camera by
            // the box diagonal times the scale, so a diagonal of 0.5 at scale 0.667 gives about
            // 0.33.
            var offset = if(scene?.camera?.isArCamera == true) Vector3.zero() else distance.normalized().scaled(size.length() * maxScale)
            // While the node is being dragged, the offset points away from the camera.
            if(this.isBeingDragged) {
                offset = offset.negated()
            }
            val localLayoutNodePosition = realLocalPosition
            offset.x = offset.x + localLayoutNodePosition.x
            offset.y = offset.y + localLayoutNodePosition.y
            offset.z = offset.z + localLayoutNodePosition.z
            currentLocalPosition.x = offset.x
            currentLocalPosition.y = offset.y
            currentLocalPosition.z = offset.z
            return currentLocalPosition
        }
        // Shapes that are not a Box follow the real position with no camera offset.
        currentLocalPosition.set(realLocalPosition)
        return currentLocalPosition
    }

    internal fun showDescription() {
        // Nothing happens while the description is still attached to a parent.
        if(descriptionNode?.parent == null) {
            showDescriptionNode()
        }
    }
    private fun showDescriptionNode() {
        if(descriptionNode == null) {
            val node = Node()
            // The field is set before the renderable arrives, so a repeated call creates no second
            // node. During that window, the else branch finds a null renderable and does nothing.
            descriptionNode = node
            ViewRenderable.builder().setView(
                builder.context, buildDescriptionView())
                .setAlpha(builder.tagAnnotation.descriptionAlpha)
                .setType(2)
                .build()
                .thenAccept { viewRenderable : ViewRenderable ->
                    viewRenderable.isShadowCaster = false
                    viewRenderable.isShadowReceiver = false
                    node.renderable = viewRenderable
                    this.addDescriptionNode(node)
                }
        } else {
            // The node is only re-attached when its renderable is ready and it is not currently
            // active in the scene.
            if(descriptionNode!!.renderable != null && !descriptionNode!!.isActive) {
                addDescriptionNode(descriptionNode!!)
            }
        }
    }

    private fun addDescriptionNode(descriptionNode: Node, withAnimation : Boolean = true) {
        addChild(descriptionNode)

        val viewRenderable = descriptionNode.getRenderable() as? ViewRenderable
        // The description sits at the tag's top. The view fades in to full opacity from 0 on first
        // show, or from 0.1 after a hide.
        descriptionNode.setLocalPosition(Vector3(0f, 0 + getNodeHeight(), 0f))
        if(withAnimation && viewRenderable != null) {
            val view = viewRenderable.view
            view?.animate()
                ?.alpha(1f)
                ?.setDuration(200)
                ?.setInterpolator(DecelerateInterpolator(2f))
                ?.start()
        }
    }

    private fun hideDescriptionNode(withAnimation : Boolean = true) {
        val node = descriptionNode
        if(node != null) {
            if(withAnimation) {
                val view = (node.getRenderable() as? ViewRenderable)?.view
                // The view fades to 0.1 first, and the node is detached in the end action, which
                // reads the descriptionNode field at that moment.
                view?.animate()
                    ?.alpha(0.1f)
                    ?.setDuration(100)
                    ?.setInterpolator(AccelerateInterpolator(0.5f))
                    ?.withEndAction {
                        removeChild(descriptionNode)
                    }?.start()
            } else {
                removeChild(node)
            }
        }
    }

    private fun buildDescriptionView(): TextView {
        val descriptionView = LayoutInflater.from(builder.context).inflate(R.layout.annotation_tag_description_layout,
            FrameLayout(builder.context), false) as TextView
        val description = builder.tagAnnotation.data?.description ?: ""
        descriptionView.text = description
        // Starting at alpha 0 lets the fade-in in addDescriptionNode reveal the view. When data is
        // missing, the text is left empty.
        descriptionView.alpha = 0f
        return descriptionView
    }

    /**
     * A Box gives its full height and a Sphere its radius. Any other shape, or no renderable,
     * gives 0, which places the description at the tag's origin.
     */
    private fun getNodeHeight() : Float {
        val shape = getRenderable()?.collisionShape
        if(shape != null) {
            if(shape is Box) {
                return shape.size.y
            } else if(shape is Sphere) {
                return shape.radius
            }
        }
        return 0f
    }

    public class Builder(val context: Context, val tagAnnotation: ModelAnnotaion,
    private val themeConfigProperties: ThemeConfigProperties?) {

        lateinit var tagLabelView: TextView
        public fun build() : CompletableFuture<TagAnnotationNode> {
            // The future is completed from the renderable callback, with the node constructed
            // there and given the label renderable.
            val completableFuture = CompletableFuture<TagAnnotationNode>()
            ViewRenderable.builder().setView(context, buildLabelView())
                .setAlpha(tagAnnotation.alpha)
                .setType(3)
                .setOccludedAlpha(tagAnnotation.occludedAlpha).build()
                .thenAccept { viewRenderable : ViewRenderable? ->
                    if(viewRenderable != null) {
                        viewRenderable.isShadowCaster = false
                        viewRenderable.isShadowReceiver = false
                        // Using the last render priority draws the label after other renderables.
                        viewRenderable.renderPriority = Renderable.RENDER_PRIORITY_LAST

                        val annoationNode = TagAnnotationNode(this)
                        annoationNode.renderable = viewRenderable
                        completableFuture.complete(annoationNode)
                    }
                }
            return completableFuture
        }

        private fun buildLabelView(): View {
            val themeConfigProperties = this.themeConfigProperties
            val labelView = LayoutInflater.from(context).inflate(R.layout.annotation_tag_label_layout, FrameLayout(context), false)
            // This lateinit field is filled here and read later by the node's constructor and by
            // notifyDataChangeToView.
            tagLabelView = labelView as TextView

            // The theme color only applies when the layout background is a GradientDrawable.
            if(themeConfigProperties != null) {
                (tagLabelView.background as? GradientDrawable)?.setColor(themeConfigProperties.themeColor)
            }
            return tagLabelView
        }
    }

    /**
     * The label text is read again from the annotation data, so call this after that data changes.
     * The description text is not refreshed.
     */
    public fun notifyDataChangeToView() {
        updateLabelToView()
    }

    private fun updateLabelToView() {
        val tagLabelView = builder.tagLabelView
        val label = builder.tagAnnotation.data?.label ?: ""
        tagLabelView.text = label
    }
}
