// Stand-in for Sceneform's CollisionShape (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.collision;

public abstract class CollisionShape {
}
