// Stand-in for Sceneform's ShapeFactory (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

public class ShapeFactory {
    /**
     * No mesh is built here, only the box shape and the material, while Sceneform generates the
     * cube's vertices.
     */
    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        ModelRenderable cube = new ModelRenderable();
        cube.setCollisionShape(new Box(size, center));
        cube.setMaterial(material);
        return cube;
    }
}
