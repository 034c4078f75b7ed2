// Stand-in for Sceneform UX BaseArFragment (com.google.ar.sceneform, not served): a fragment
// holding the AR scene view and its instruction views. Without a device camera no AR session is
// started and no frames arrive; plane taps come through onTapPlane.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Scene;

public abstract class BaseArFragment extends Fragment implements Scene.OnUpdateListener {

    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    protected boolean restartNewSession;
    private boolean planeDiscoveryInstructionEnabled = true;
    private ArSceneView arSceneView;
    private InstructionsController instructionsController;
    private OnTapArPlaneListener onTapArPlaneListener;

    /**
     * The layout is built in code and no camera permission is asked for or AR session created,
     * unlike Sceneform, which does both here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(requireContext());
        arSceneView = new ArSceneView(requireContext());
        frameLayout.addView(arSceneView);
        FrameLayout instructionsContainer = new FrameLayout(requireContext());
        frameLayout.addView(instructionsContainer);
        instructionsController = new InstructionsController(instructionsContainer);
        instructionsController.setEnabled(InstructionsController.TYPE_PLANE_DISCOVERY, planeDiscoveryInstructionEnabled);
        arSceneView.getScene().addOnUpdateListener(this);
        return frameLayout;
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public InstructionsController getInstructionsController() {
        return instructionsController;
    }

    public boolean isPlaneDiscoveryInstructionEnabled() {
        return planeDiscoveryInstructionEnabled;
    }

    public void setPlaneDiscoveryInstructionEnabled(boolean enabled) {
        planeDiscoveryInstructionEnabled = enabled;
        if (instructionsController != null) {
            instructionsController.setEnabled(InstructionsController.TYPE_PLANE_DISCOVERY, enabled);
        }
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener listener) {
        onTapArPlaneListener = listener;
    }

    /** Called when a detected plane is tapped. */
    protected void onPlaneTap(HitResult hitResult, Plane plane, MotionEvent motionEvent) {
        if (onTapArPlaneListener != null) {
            onTapArPlaneListener.onTapPlane(hitResult, plane, motionEvent);
        }
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
    }

    public void pause() {
        if (arSceneView != null) {
            arSceneView.pause();
        }
    }

    public void resume() {
        if (arSceneView != null) {
            try {
                arSceneView.resume();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
