// Stand-in for Sceneform's Preconditions (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.utilities;

public class Preconditions {
    @androidx.annotation.NonNull
    public static <T> T checkNotNull(@androidx.annotation.Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
