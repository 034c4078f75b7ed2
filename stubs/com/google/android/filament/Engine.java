// Stand-in for Filament's Engine (com.google.android.filament, not served): hands out entity ids
// and keeps the lights built for them. No rendering happens.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

public class Engine {

    final Map<Integer, LightManager.Builder> lights = new HashMap<>();
    private final RenderableManager renderableManager = new RenderableManager();
    private int nextEntity = 1;

    public int createEntity() {
        return nextEntity++;
    }

    public RenderableManager getRenderableManager() {
        return renderableManager;
    }

    public LightManager.Builder getLight(int entity) {
        return lights.get(entity);
    }
}
