// Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform, not served): the scene view of an
// AR session, whose camera is the AR camera. Without a device camera there is no frame.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;

public class ArSceneView extends SceneView {
    private Session session;
    private Frame arFrame;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Frame getArFrame() {
        return arFrame;
    }
}
