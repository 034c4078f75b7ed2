// Stand-in for Sceneform's Scene (com.google.ar.sceneform, not served): the root of the node tree,
// with its camera, touch routing, frame updates and ray hit tests against collision shapes.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderer;

import java.util.ArrayList;

public class Scene extends NodeParent {

    public interface OnTouchListener {
        boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent);

        /** Asked first on every touch; true keeps the touch away from the nodes. */
        default boolean onInterceptSceneTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
            return false;
        }
    }

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final SceneView view;
    private final Camera camera;
    private OnTouchListener onTouchListener;
    private final ArrayList<OnUpdateListener> onUpdateListeners = new ArrayList<>();
    private boolean allowInterceptTouch = true;
    private Node touchTarget;
    private HitTestResult touchHit;

    public Scene(SceneView view) {
        this.view = view;
        this.camera = new Camera(view instanceof ArSceneView);
        addChild(camera);
    }

    @Override
    Scene sceneOf() {
        return this;
    }

    public SceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    public Renderer getRenderer() {
        return view == null ? null : view.getRenderer();
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        if (!onUpdateListeners.contains(listener)) {
            onUpdateListeners.add(listener);
        }
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        onUpdateListeners.remove(listener);
    }

    /** While false, the scene's touch listener does not get to intercept touches. */
    public void setAllowInterceptTouch(boolean allowInterceptTouch) {
        this.allowInterceptTouch = allowInterceptTouch;
    }

    /** Runs one frame: the update listeners, then every node. */
    public void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(onUpdateListeners)) {
            listener.onUpdate(frameTime);
        }
        for (Node child : new ArrayList<>(children)) {
            child.dispatchUpdate(frameTime);
        }
    }

    /**
     * Routes a touch: the gesture's first event picks the node under the finger; the node (and
     * its parents) get the touch unless the scene listener intercepts it.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchHit = hitTest(camera.screenPointToRay(motionEvent.getX(), motionEvent.getY()), true);
            touchTarget = touchHit.getNode();
            allowInterceptTouch = true;
        }
        HitTestResult hit = touchHit != null ? touchHit : new HitTestResult();
        if (onTouchListener != null && allowInterceptTouch
                && onTouchListener.onInterceptSceneTouchEvent(hit, motionEvent)) {
            return true;
        }
        if (touchTarget != null && touchTarget.dispatchTouchEvent(hit, motionEvent)) {
            return true;
        }
        return onTouchListener != null && onTouchListener.onSceneTouch(hit, motionEvent);
    }

    /** The nearest node whose collision shape the ray crosses. */
    public HitTestResult hitTest(Ray ray, boolean onlySelectableNodes) {
        // This stub ignores onlySelectableNodes: any node with a Box or Sphere collision shape can
        // be hit. Sceneform limits the test to selectable nodes when the flag is true.
        HitTestResult[] best = {new HitTestResult()};
        for (Node child : new ArrayList<>(children)) {
            hitTest(child, ray, best);
        }
        return best[0];
    }

    private void hitTest(Node node, Ray ray, HitTestResult[] best) {
        CollisionShape shape = node.getCollisionShape();
        if (shape != null && node != camera) {
            Vector3 origin = node.worldToLocalPoint(ray.getOrigin());
            Vector3 direction = Vector3.subtract(node.worldToLocalPoint(ray.getPoint(1f)), origin);
            float t = intersect(shape, origin, direction);
            if (t >= 0f && t < best[0].getDistance()) {
                best[0] = new HitTestResult(node, ray.getPoint(t), t);
            }
        }
        for (Node child : node.getChildren()) {
            hitTest(child, ray, best);
        }
    }

    private static float intersect(CollisionShape shape, Vector3 origin, Vector3 direction) {
        if (shape instanceof Box) {
            Box box = (Box) shape;
            Vector3 min = Vector3.subtract(box.getCenter(), box.getExtents());
            Vector3 max = Vector3.add(box.getCenter(), box.getExtents());
            float tMin = 0f;
            float tMax = Float.MAX_VALUE;
            float[] o = {origin.x, origin.y, origin.z};
            float[] d = {direction.x, direction.y, direction.z};
            float[] lo = {min.x, min.y, min.z};
            float[] hi = {max.x, max.y, max.z};
            for (int i = 0; i < 3; i++) {
                if (Math.abs(d[i]) < 1e-9f) {
                    if (o[i] < lo[i] || o[i] > hi[i]) {
                        return -1f;
                    }
                    continue;
                }
                float t1 = (lo[i] - o[i]) / d[i];
                float t2 = (hi[i] - o[i]) / d[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) {
                    return -1f;
                }
            }
            return tMin;
        }
        if (shape instanceof Sphere) {
            Sphere sphere = (Sphere) shape;
            Vector3 oc = Vector3.subtract(origin, sphere.getCenter());
            float a = Vector3.dot(direction, direction);
            float b = 2f * Vector3.dot(oc, direction);
            float c = Vector3.dot(oc, oc) - sphere.getRadius() * sphere.getRadius();
            float discriminant = b * b - 4 * a * c;
            if (discriminant < 0) {
                return -1f;
            }
            float t = (float) ((-b - Math.sqrt(discriminant)) / (2 * a));
            return t >= 0 ? t : (float) ((-b + Math.sqrt(discriminant)) / (2 * a));
        }
        return -1f;
    }
}
