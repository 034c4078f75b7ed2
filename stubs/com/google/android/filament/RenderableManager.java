// Stand-in for Filament's RenderableManager (com.google.android.filament, not served): renderables
// registered with their material names, as the picking code reads them.
package com.google.android.filament;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderableManager {

    private final Map<Integer, List<MaterialInstance>> renderables = new HashMap<>();

    public void add(int entity, List<MaterialInstance> materials) {
        renderables.put(entity, materials);
    }

    public int getInstance(int entity) {
        return renderables.containsKey(entity) ? entity : 0;
    }

    public int getPrimitiveCount(int instance) {
        List<MaterialInstance> materials = renderables.get(instance);
        return materials == null ? 0 : materials.size();
    }

    public MaterialInstance getMaterialInstanceAt(int instance, int primitiveIndex) {
        return renderables.get(instance).get(primitiveIndex);
    }
}
