// Stand-in for Sceneform's NodeParent (com.google.ar.sceneform, not served): holds child nodes.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NodeParent {
    final ArrayList<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    public final void addChild(Node child) {
        if (child.getParent() == this && children.contains(child)) {
            return;
        }
        child.setParent(this);
    }

    public final void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }

    /** The scene this parent belongs to, or null. */
    Scene sceneOf() {
        return null;
    }
}
