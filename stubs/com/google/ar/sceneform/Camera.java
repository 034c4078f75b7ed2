// Stand-in for the forked Sceneform Camera (com.google.ar.sceneform, not served): a pinhole camera
// node with a vertical field of view and clip planes, projecting between world and screen points,
// and the orbit target that the viewer moves it around.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;
import com.zoho.creator.ar.ui.camera.CameraDefaultTargetProvider;
import com.zoho.creator.ar.ui.camera.CameraTargetProvider;

public class Camera extends Node {
    private final boolean isArCamera;
    private float verticalFovDegrees = 90f;
    private float nearClipPlane = 0.01f;
    private float farClipPlane = 30f;
    private int viewportWidth = 1;
    private int viewportHeight = 1;
    private CameraTargetProvider targetProvider = new CameraDefaultTargetProvider();
    private Vector3 targetTranslation = Vector3.zero();

    Camera(boolean isArCamera) {
        this.isArCamera = isArCamera;
        setName("Camera");
    }

    public boolean isArCamera() {
        return isArCamera;
    }

    public float getVerticalFovDegrees() {
        return verticalFovDegrees;
    }

    public void setVerticalFovDegrees(float verticalFovDegrees) {
        this.verticalFovDegrees = verticalFovDegrees;
    }

    public float getNearClipPlane() {
        return nearClipPlane;
    }

    public void setNearClipPlane(float nearClipPlane) {
        this.nearClipPlane = nearClipPlane;
    }

    public float getFarClipPlane() {
        return farClipPlane;
    }

    public void setFarClipPlane(float farClipPlane) {
        this.farClipPlane = farClipPlane;
    }

    void setViewport(int width, int height) {
        viewportWidth = Math.max(1, width);
        viewportHeight = Math.max(1, height);
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public CameraTargetProvider getTargetProvider() {
        return targetProvider;
    }

    public void setTargetProvider(CameraTargetProvider targetProvider) {
        this.targetProvider = targetProvider;
    }

    /** Offset of the orbit target from the target provider's position. */
    public Vector3 getTargetTranslation() {
        return new Vector3(targetTranslation);
    }

    public void setTargetTranslation(Vector3 targetTranslation) {
        this.targetTranslation = new Vector3(targetTranslation);
    }

    /** The point the camera orbits: the provider's target moved by the target translation. */
    public Vector3 getUpdatedTargetPosition() {
        return Vector3.add(targetProvider.getTargetNodePosition(), targetTranslation);
    }

    private float focalLength() {
        return (float) ((viewportHeight / 2.0) / Math.tan(Math.toRadians(verticalFovDegrees) / 2));
    }

    public Vector3 worldToScreenPoint(Vector3 point) {
        Vector3 local = worldToLocalPoint(point);
        float depth = -local.z;
        float f = focalLength();
        return new Vector3(viewportWidth / 2f + f * local.x / depth, viewportHeight / 2f - f * local.y / depth, 0f);
    }

    public Ray screenPointToRay(float x, float y) {
        float f = focalLength();
        Vector3 localDirection = new Vector3((x - viewportWidth / 2f) / f, -(y - viewportHeight / 2f) / f, -1f);
        return new Ray(getWorldPosition(), localToWorldDirection(localDirection));
    }

    public Ray screenPointToRay(int x, int y, float depth) {
        return screenPointToRay((float) x, (float) y);
    }

    /** The ray through a screen point; the depth of the picked fragment does not change it. */
    public Ray screenPointToRay(float x, float y, float depth) {
        return screenPointToRay(x, y);
    }
}
