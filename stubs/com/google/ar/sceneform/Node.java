// Stand-in for Sceneform's Node (com.google.ar.sceneform, not served): a transform in the scene
// graph with its renderable, collision shape, listeners and activation; nothing is drawn.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;

public class Node extends NodeParent {

    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnTouchListener {
        boolean onTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnLongPressListener {
        void onLongPress(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface LifecycleListener {
        void onActivated(Node node);

        void onUpdated(Node node, FrameTime frameTime);

        void onDeactivated(Node node);
    }

    private NodeParent parent;
    private boolean active;
    private String name = "Node";
    private final Vector3 localPosition = Vector3.zero();
    private Quaternion localRotation = Quaternion.identity();
    private final Vector3 localScale = Vector3.one();
    private Renderable renderable;
    private CollisionShape collisionShape;
    private OnTapListener onTapListener;
    private OnTouchListener onTouchListener;
    private OnLongPressListener onLongPressListener;
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // ------------------------------------------------------------------ hierarchy

    public NodeParent getParent() {
        return parent;
    }

    public Node getParentNode() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public void setParent(NodeParent newParent) {
        // No check here stops a node from being placed under one of its own descendants. Sceneform
        // rejects that case with an exception.
        if (newParent == parent) {
            return;
        }
        boolean wasActive = active;
        if (parent != null) {
            parent.children.remove(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.children.add(this);
        }
        updateActive(wasActive);
    }

    public Scene getScene() {
        return parent == null ? null : parent.sceneOf();
    }

    @Override
    Scene sceneOf() {
        return getScene();
    }

    public boolean isDescendantOf(NodeParent ancestor) {
        NodeParent p = parent;
        while (p != null) {
            if (p == ancestor) {
                return true;
            }
            p = p instanceof Node ? ((Node) p).parent : null;
        }
        return false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * In this stub, a node counts as active whenever it sits under a scene. Sceneform also
     * requires the node and its parents to be enabled.
     */
    private void updateActive(boolean wasActive) {
        boolean nowActive = getScene() != null;
        if (nowActive && !wasActive) {
            dispatchActivate();
        } else if (!nowActive && wasActive) {
            dispatchDeactivate();
        }
    }

    private void dispatchActivate() {
        active = true;
        onActivate();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onActivated(this);
        }
        for (Node child : new ArrayList<>(children)) {
            if (!child.active) {
                child.dispatchActivate();
            }
        }
    }

    private void dispatchDeactivate() {
        for (Node child : new ArrayList<>(children)) {
            if (child.active) {
                child.dispatchDeactivate();
            }
        }
        active = false;
        onDeactivate();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onDeactivated(this);
        }
    }

    /** Runs one frame on this node and its children. */
    void dispatchUpdate(FrameTime frameTime) {
        if (!active) {
            return;
        }
        onUpdate(frameTime);
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onUpdated(this, frameTime);
        }
        for (Node child : new ArrayList<>(children)) {
            child.dispatchUpdate(frameTime);
        }
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public void onUpdate(FrameTime frameTime) {
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    // ------------------------------------------------------------------ transform

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition.set(position);
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation.normalized();
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    public void setLocalScale(Vector3 scale) {
        localScale.set(scale);
    }

    public Vector3 getWorldPosition() {
        Node parentNode = getParentNode();
        return parentNode == null ? getLocalPosition() : parentNode.localToWorldPoint(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        Node parentNode = getParentNode();
        setLocalPosition(parentNode == null ? position : parentNode.worldToLocalPoint(position));
    }

    public Quaternion getWorldRotation() {
        Node parentNode = getParentNode();
        return parentNode == null ? getLocalRotation() : Quaternion.multiply(parentNode.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        Node parentNode = getParentNode();
        setLocalRotation(parentNode == null ? rotation : Quaternion.multiply(parentNode.getWorldRotation().inverted(), rotation));
    }

    public Vector3 getWorldScale() {
        Node parentNode = getParentNode();
        if (parentNode == null) {
            return getLocalScale();
        }
        Vector3 parentScale = parentNode.getWorldScale();
        return new Vector3(parentScale.x * localScale.x, parentScale.y * localScale.y, parentScale.z * localScale.z);
    }

    public void setWorldScale(Vector3 scale) {
        Node parentNode = getParentNode();
        if (parentNode == null) {
            setLocalScale(scale);
            return;
        }
        Vector3 parentScale = parentNode.getWorldScale();
        setLocalScale(new Vector3(scale.x / parentScale.x, scale.y / parentScale.y, scale.z / parentScale.z));
    }

    public Vector3 localToWorldPoint(Vector3 point) {
        Vector3 scale = getWorldScale();
        Vector3 scaled = new Vector3(point.x * scale.x, point.y * scale.y, point.z * scale.z);
        return Vector3.add(getWorldPosition(), Quaternion.rotateVector(getWorldRotation(), scaled));
    }

    public Vector3 worldToLocalPoint(Vector3 point) {
        Vector3 scale = getWorldScale();
        Vector3 rotated = Quaternion.rotateVector(getWorldRotation().inverted(), Vector3.subtract(point, getWorldPosition()));
        return new Vector3(rotated.x / scale.x, rotated.y / scale.y, rotated.z / scale.z);
    }

    public Vector3 localToWorldDirection(Vector3 direction) {
        return Quaternion.rotateVector(getWorldRotation(), direction);
    }

    public Vector3 worldToLocalDirection(Vector3 direction) {
        return Quaternion.rotateVector(getWorldRotation().inverted(), direction);
    }

    public Vector3 getForward() {
        return localToWorldDirection(Vector3.forward());
    }

    public Vector3 getUp() {
        return localToWorldDirection(Vector3.up());
    }

    public Vector3 getUpward() {
        return getUp();
    }

    public Matrix getWorldModelMatrix() {
        return Matrix.compose(getWorldPosition(), getWorldRotation(), getWorldScale());
    }

    // ------------------------------------------------------------------ content

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
        if (renderable != null && collisionShape == null) {
            collisionShape = renderable.getCollisionShape();
        }
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    // ------------------------------------------------------------------ listeners

    public OnTapListener getOnTapListener() {
        return onTapListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public OnLongPressListener getOnLongPressListener() {
        return onLongPressListener;
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    /** Offers a touch to this node's listener, then to its parents, until one handles it. */
    boolean dispatchTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        // Only the touch listener is asked here. This stub never calls the tap and long-press
        // listeners, while Sceneform detects a tap on a node and calls that node's tap listener.
        if (onTouchListener != null && onTouchListener.onTouch(hitTestResult, motionEvent)) {
            return true;
        }
        Node parentNode = getParentNode();
        return parentNode != null && parentNode.dispatchTouchEvent(hitTestResult, motionEvent);
    }
}
