// Stand-in for Sceneform's Material (com.google.ar.sceneform, not served): a named set of
// parameters; nothing is compiled for a GPU.
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    final Map<String, Object> parameters = new HashMap<>();

    public void setFloat4(String name, Color color) {
        parameters.put(name, color);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }
}
