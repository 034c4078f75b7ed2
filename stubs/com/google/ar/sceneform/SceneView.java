// Stand-in for Sceneform's SceneView (com.google.ar.sceneform, not served): a plain view that
// holds the scene and forwards touches to it. Nothing is rendered.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.ar.sceneform.rendering.Renderer;

public class SceneView extends SurfaceView {
    private final Scene scene;
    private final Renderer renderer = new Renderer();
    private boolean interceptTouchOnlyOnNodeTouched = false;

    public SceneView(Context context) {
        this(context, null);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scene = new Scene(this);
    }

    public Scene getScene() {
        return scene;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scene.getCamera().setViewport(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set true, a touch that starts on no node is left to the parent views.
        if (interceptTouchOnlyOnNodeTouched && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && scene.hitTest(scene.getCamera().screenPointToRay(event.getX(), event.getY()), true).getNode() == null) {
            return false;
        }
        return scene.dispatchTouchEvent(event);
    }

    public void setInterceptTouchOnlyOnNodeTouched(boolean interceptTouchOnlyOnNodeTouched) {
        this.interceptTouchOnlyOnNodeTouched = interceptTouchOnlyOnNodeTouched;
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() throws Exception {
    }
}
