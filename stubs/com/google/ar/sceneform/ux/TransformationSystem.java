// Stand-in for the forked Sceneform UX TransformationSystem (com.google.ar.sceneform, not served):
// owns the gesture recognizers, feeds them touches and keeps the selected node.
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.zoho.creator.ar.ui.gesture.TwoFingerMoveGestureRecognizer;

public class TransformationSystem {
    private final GesturePointersUtility gesturePointersUtility;
    private final SelectionVisualizer selectionVisualizer;
    private final DragGestureRecognizer dragRecognizer;
    private final PinchGestureRecognizer pinchRecognizer;
    private final TwoFingerMoveGestureRecognizer twoFingerMoveGestureRecognizer;
    private BaseTransformableNode selectedNode;

    public TransformationSystem(DisplayMetrics displayMetrics, SelectionVisualizer selectionVisualizer) {
        this.selectionVisualizer = selectionVisualizer;
        gesturePointersUtility = new GesturePointersUtility(displayMetrics);
        dragRecognizer = new DragGestureRecognizer(gesturePointersUtility);
        pinchRecognizer = new PinchGestureRecognizer(gesturePointersUtility);
        twoFingerMoveGestureRecognizer = new TwoFingerMoveGestureRecognizer(gesturePointersUtility);
    }

    public GesturePointersUtility getGesturePointersUtility() {
        return gesturePointersUtility;
    }

    public DragGestureRecognizer getDragRecognizer() {
        return dragRecognizer;
    }

    public PinchGestureRecognizer getPinchRecognizer() {
        return pinchRecognizer;
    }

    public TwoFingerMoveGestureRecognizer getTwoFingerMoveGestureRecognizer() {
        return twoFingerMoveGestureRecognizer;
    }

    public BaseTransformableNode getSelectedNode() {
        return selectedNode;
    }

    /** Selects the node (null clears the selection); false when another node is being changed. */
    public boolean selectNode(BaseTransformableNode node) {
        if (selectedNode == node) {
            return true;
        }
        if (selectedNode != null && selectedNode.isTransforming()) {
            return false;
        }
        if (selectedNode != null) {
            selectionVisualizer.removeSelectionVisual(selectedNode);
        }
        selectedNode = node;
        if (node != null) {
            selectionVisualizer.applySelectionVisual(node);
        }
        return true;
    }

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        dragRecognizer.onTouch(hitTestResult, motionEvent);
        pinchRecognizer.onTouch(hitTestResult, motionEvent);
        twoFingerMoveGestureRecognizer.onTouch(hitTestResult, motionEvent);
    }
}
