// Stand-in for Sceneform UX SelectionVisualizer (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.ux;

public interface SelectionVisualizer {
    void applySelectionVisual(BaseTransformableNode node);

    void removeSelectionVisual(BaseTransformableNode node);
}
