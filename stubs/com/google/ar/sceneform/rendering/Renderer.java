// Stand-in for Sceneform's Renderer (com.google.ar.sceneform, not served): keeps the entities
// (lights) added to the scene and the Filament view used for picking. Nothing is drawn.
package com.google.ar.sceneform.rendering;

import java.util.ArrayList;
import java.util.List;

public class Renderer {
    private final com.google.android.filament.View filamentView = new com.google.android.filament.View();
    private final List<Integer> entities = new ArrayList<>();

    public com.google.android.filament.View getFilamentView() {
        return filamentView;
    }

    public void addEntity(int entity) {
        entities.add(entity);
    }

    public void removeEntity(int entity) {
        entities.remove(Integer.valueOf(entity));
    }

    public List<Integer> getEntities() {
        return new ArrayList<>(entities);
    }
}
