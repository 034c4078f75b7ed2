// Stand-in for the forked Sceneform UX ScaleController (com.google.ar.sceneform, not served):
// pinching scales the node within [minScale, maxScale].
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.MathHelper;
import com.google.ar.sceneform.math.Vector3;

public class ScaleController extends BaseTransformationController<PinchGesture> {
    private float minScale = 0.75f;
    private float maxScale = 1.75f;
    private float sensitivity = 0.75f;
    private float elasticity = 0.15f;
    private float currentScaleRatio;

    public ScaleController(BaseTransformableNode transformableNode, PinchGestureRecognizer gestureRecognizer) {
        super(transformableNode, gestureRecognizer);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public float getElasticity() {
        return elasticity;
    }

    public void setElasticity(float elasticity) {
        this.elasticity = elasticity;
    }

    /** The node's scale as the controller keeps it; setting it moves the scale ratio along. */
    public Vector3 getLocalScale() {
        return getTransformableNode().getLocalScale();
    }

    public void setLocalScale(Vector3 scale) {
        getTransformableNode().setLocalScale(scale);
        currentScaleRatio = maxScale == minScale ? 0f : (scale.x - minScale) / (maxScale - minScale);
    }

    @Override
    public void onActivated(Node node) {
        Vector3 scale = node.getLocalScale();
        currentScaleRatio = maxScale == minScale ? 0f : (scale.x - minScale) / (maxScale - minScale);
    }

    @Override
    protected boolean canStartTransformation(PinchGesture gesture) {
        return getTransformableNode().isSelected();
    }

    @Override
    protected void onContinueTransformation(PinchGesture gesture) {
        currentScaleRatio += gesture.gapDeltaInches() * sensitivity;
        float ratio = MathHelper.clamp(currentScaleRatio, -elasticity, 1f + elasticity);
        float scale = MathHelper.clamp(MathHelper.lerp(minScale, maxScale, ratio), minScale, maxScale);
        getTransformableNode().setLocalScale(new Vector3(scale, scale, scale));
    }

    @Override
    protected void onEndTransformation(PinchGesture gesture) {
        currentScaleRatio = MathHelper.clamp(currentScaleRatio, 0f, 1f);
    }

    /**
     * This stub leaves onUpdated empty and clamps the scale to [minScale, maxScale] in
     * onContinueTransformation, so the node never stretches past its bounds. Sceneform's
     * ScaleController lets the scale go past the bounds by up to the elasticity while pinching,
     * then eases it back inside them frame by frame here.
     */
    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
    }
}
