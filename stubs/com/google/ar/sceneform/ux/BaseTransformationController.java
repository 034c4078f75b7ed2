// Stand-in for Sceneform UX BaseTransformationController (com.google.ar.sceneform, not served):
// turns the gestures of one recognizer into changes of a node while the controller is enabled.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;

public abstract class BaseTransformationController<T extends BaseGesture<T>>
        implements BaseGestureRecognizer.OnGestureStartedListener<T>,
        BaseGesture.OnGestureEventListener<T>,
        Node.LifecycleListener {

    private final BaseTransformableNode transformableNode;
    private final BaseGestureRecognizer<T> gestureRecognizer;
    private T activeGesture;
    private boolean enabled = true;

    public BaseTransformationController(BaseTransformableNode transformableNode, BaseGestureRecognizer<T> gestureRecognizer) {
        this.transformableNode = transformableNode;
        this.gestureRecognizer = gestureRecognizer;
        transformableNode.addLifecycleListener(this);
        if (gestureRecognizer != null) {
            // The controller listens to the recognizer from construction on, whatever the node's
            // state, whereas Sceneform connects only while the node is active and the controller
            // is enabled.
            gestureRecognizer.addOnGestureStartedListener(this);
        }
    }

    public BaseTransformableNode getTransformableNode() {
        return transformableNode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Only the flag changes, while Sceneform also cancels the active gesture when the
        // controller is disabled.
        this.enabled = enabled;
    }

    public T getActiveGesture() {
        return activeGesture;
    }

    public boolean isTransforming() {
        return activeGesture != null;
    }

    @Override
    public void onGestureStarted(T gesture) {
        if (isTransforming() || !enabled || !canStartTransformation(gesture)) {
            return;
        }
        activeGesture = gesture;
        gesture.setGestureEventListener(this);
    }

    @Override
    public void onUpdated(T gesture) {
        onContinueTransformation(gesture);
    }

    @Override
    public void onFinished(T gesture) {
        onEndTransformation(gesture);
        activeGesture = null;
    }

    @Override
    public void onActivated(Node node) {
    }

    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
    }

    @Override
    public void onDeactivated(Node node) {
    }

    protected abstract boolean canStartTransformation(T gesture);

    protected abstract void onContinueTransformation(T gesture);

    protected abstract void onEndTransformation(T gesture);
}
