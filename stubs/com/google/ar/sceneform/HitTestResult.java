// Stand-in for Sceneform's HitTestResult (com.google.ar.sceneform, not served): the node a ray hit,
// where, and how far along the ray.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Vector3;

public class HitTestResult {
    private Node node;
    private Vector3 point = Vector3.zero();
    private float distance = Float.MAX_VALUE;

    public HitTestResult() {
    }

    public HitTestResult(Node node, Vector3 point, float distance) {
        this.node = node;
        this.point = new Vector3(point);
        this.distance = distance;
    }

    public Node getNode() {
        return node;
    }

    public Vector3 getPoint() {
        return new Vector3(point);
    }

    public float getDistance() {
        return distance;
    }
}
