// Stand-in for Sceneform's ModelRenderable (com.google.ar.sceneform, not served). Nothing is
// drawn: loading reads the glTF/GLB file only for the model's bounds (the min/max of its
// POSITION accessors), which become the box collision shape the viewer sizes the model and the
// camera by. A file that can't be read or has no positions fails the future.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private Material material;

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private Uri source;
        private boolean isFilamentGltf;

        public Builder setSource(Context context, Uri source) {
            this.context = context;
            this.source = source;
            return this;
        }

        /**
         * The flag is stored but build never reads it, while in the library it selects how the
         * file is loaded.
         */
        public Builder setIsFilamentGltf(boolean isFilamentGltf) {
            this.isFilamentGltf = isFilamentGltf;
            return this;
        }

        /**
         * The file is read and parsed on the calling thread, so the future is already done on
         * return, unlike Sceneform, which loads the model in the background.
         */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            try {
                JSONObject gltf = readGltf();
                ModelRenderable renderable = new ModelRenderable();
                renderable.setCollisionShape(bounds(gltf));
                future.complete(renderable);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
            return future;
        }

        private JSONObject readGltf() throws Exception {
            byte[] bytes;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            }
            ByteBuffer data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length >= 20 && data.getInt(0) == 0x46546C67) {
                // GLB: 12-byte header, then the JSON chunk (length, type "JSON", content).
                int jsonLength = data.getInt(12);
                return new JSONObject(new String(bytes, 20, jsonLength, StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        }

        private static Box bounds(JSONObject gltf) throws org.json.JSONException {
            JSONArray accessors = gltf.getJSONArray("accessors");
            JSONArray meshes = gltf.getJSONArray("meshes");
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            boolean found = false;
            for (int m = 0; m < meshes.length(); m++) {
                JSONArray primitives = meshes.getJSONObject(m).getJSONArray("primitives");
                for (int p = 0; p < primitives.length(); p++) {
                    JSONObject attributes = primitives.getJSONObject(p).getJSONObject("attributes");
                    if (!attributes.has("POSITION")) {
                        continue;
                    }
                    JSONObject accessor = accessors.getJSONObject(attributes.getInt("POSITION"));
                    JSONArray aMin = accessor.getJSONArray("min");
                    JSONArray aMax = accessor.getJSONArray("max");
                    for (int i = 0; i < 3; i++) {
                        min[i] = Math.min(min[i], (float) aMin.getDouble(i));
                        max[i] = Math.max(max[i], (float) aMax.getDouble(i));
                    }
                    found = true;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("The model has no vertex positions");
            }
            Vector3 size = new Vector3(max[0] - min[0], max[1] - min[1], max[2] - min[2]);
            Vector3 center = new Vector3((max[0] + min[0]) / 2f, (max[1] + min[1]) / 2f, (max[2] + min[2]) / 2f);
            return new Box(size, center);
        }
    }
}
