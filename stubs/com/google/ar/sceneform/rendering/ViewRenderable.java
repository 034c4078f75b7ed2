// Stand-in for the forked Sceneform ViewRenderable (com.google.ar.sceneform, not served): an
// Android view shown in the scene, sized from the view's measured size at 250 dp per meter.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.View;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    private static final float DP_PER_METER = 250f;

    private View view;
    private float alpha = 1f;
    private float occludedAlpha = 1f;
    private int type;

    public View getView() {
        return view;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getOccludedAlpha() {
        return occludedAlpha;
    }

    public int getType() {
        return type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private View view;
        private float alpha = 1f;
        private float occludedAlpha = 1f;
        private int type;

        public Builder setView(Context context, View view) {
            this.context = context;
            this.view = view;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setOccludedAlpha(float occludedAlpha) {
            this.occludedAlpha = occludedAlpha;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * The future is complete on return, and the size comes from a single unconstrained measure
         * taken here, whereas Sceneform completes the future later and follows the view's layout
         * size.
         */
        public CompletableFuture<ViewRenderable> build() {
            if (view == null) {
                CompletableFuture<ViewRenderable> failed = new CompletableFuture<>();
                failed.completeExceptionally(new IllegalStateException("No view given"));
                return failed;
            }
            ViewRenderable renderable = new ViewRenderable();
            renderable.view = view;
            renderable.alpha = alpha;
            renderable.occludedAlpha = occludedAlpha;
            renderable.type = type;
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            float density = context.getResources().getDisplayMetrics().density;
            float width = view.getMeasuredWidth() / density / DP_PER_METER;
            float height = view.getMeasuredHeight() / density / DP_PER_METER;
            // The view stands on the node's origin, centred horizontally.
            renderable.setCollisionShape(new Box(new Vector3(width, height, 0f), new Vector3(0f, height / 2f, 0f)));
            return CompletableFuture.completedFuture(renderable);
        }
    }
}
