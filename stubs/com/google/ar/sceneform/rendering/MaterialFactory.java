// Stand-in for Sceneform's MaterialFactory (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class MaterialFactory {
    public static final String MATERIAL_COLOR = "color";

    /**
     * The future is already complete on return, unlike Sceneform, which builds the material
     * asynchronously.
     */
    public static CompletableFuture<Material> makeTransparentWithColor(Context context, Color color) {
        Material material = new Material();
        material.setFloat4(MATERIAL_COLOR, color);
        return CompletableFuture.completedFuture(material);
    }
}
