// Stand-in for Filament's View (com.google.android.filament, not served). Picking asks the scene
// what lies under a window point; without a renderer no fragment is ever hit, so the callback gets
// an empty result (renderable 0) on the given handler.
package com.google.android.filament;

import android.os.Handler;

public class View {

    public static class PickingQueryResult {
        public int renderable;
        public float depth;
        public float[] fragCoords = new float[3];
    }

    public interface OnPickCallback {
        void onPick(PickingQueryResult result);
    }

    public void pick(int x, int y, Handler handler, OnPickCallback callback) {
        PickingQueryResult result = new PickingQueryResult();
        result.fragCoords[0] = x;
        result.fragCoords[1] = y;
        handler.post(() -> callback.onPick(result));
    }
}
