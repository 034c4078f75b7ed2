// Stand-in for Filament's LightManager (com.google.android.filament, not served): builds a light
// description and registers it as an entity in the stand-in Engine. Nothing is lit.
package com.google.android.filament;

public class LightManager {

    public enum Type { SUN, DIRECTIONAL, POINT, FOCUSED_SPOT, SPOT }

    public static class Builder {
        public final Type type;
        public final float[] position = new float[3];
        public float intensity;
        public boolean castShadows;

        public Builder(Type type) {
            this.type = type;
        }

        public Builder position(float x, float y, float z) {
            position[0] = x;
            position[1] = y;
            position[2] = z;
            return this;
        }

        public Builder intensity(float intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder castShadows(boolean enable) {
            this.castShadows = enable;
            return this;
        }

        public void build(Engine engine, int entity) {
            engine.lights.put(entity, this);
        }
    }
}
