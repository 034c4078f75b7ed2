// Stand-in for Sceneform UX BaseTransformableNode (com.google.ar.sceneform, not served): a node
// that can be selected and changed by its transformation controllers.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    private final List<BaseTransformationController<?>> controllers = new ArrayList<>();

    public BaseTransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    public boolean isSelected() {
        return transformationSystem.getSelectedNode() == this;
    }

    public boolean select() {
        return transformationSystem.selectNode(this);
    }

    public boolean isTransforming() {
        for (BaseTransformationController<?> controller : controllers) {
            if (controller.isTransforming()) {
                return true;
            }
        }
        return false;
    }

    protected void addTransformationController(BaseTransformationController<?> controller) {
        controllers.add(controller);
    }

    protected void removeTransformationController(BaseTransformationController<?> controller) {
        controllers.remove(controller);
    }
}
