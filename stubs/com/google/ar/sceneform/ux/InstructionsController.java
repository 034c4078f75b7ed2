// Stand-in for Sceneform UX InstructionsController (com.google.ar.sceneform, not served): the
// instruction views shown over the AR view (plane discovery, marker detection), one per slot.
package com.google.ar.sceneform.ux;

import android.view.View;
import android.widget.FrameLayout;

public class InstructionsController {
    public static final int TYPE_PLANE_DISCOVERY = 0;
    public static final int TYPE_AUGMENTED_IMAGE_SCAN = 1;

    private final FrameLayout containerView;
    private final View[] views = new View[2];
    private final boolean[] enabled = {true, false};

    public InstructionsController(FrameLayout containerView) {
        this.containerView = containerView;
    }

    public FrameLayout getContainerView() {
        return containerView;
    }

    public boolean isEnabled(int type) {
        return enabled[type];
    }

    public void setEnabled(int type, boolean isEnabled) {
        enabled[type] = isEnabled;
        update();
    }

    public View getView(int type) {
        return views[type];
    }

    public void setView(int type, View view) {
        if (views[type] != null) {
            containerView.removeView(views[type]);
        }
        views[type] = view;
        if (view != null) {
            containerView.addView(view);
        }
        update();
    }

    private void update() {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(enabled[i] ? View.VISIBLE : View.GONE);
            }
        }
    }
}
