// Stand-in for the sceneform-android (com.gorisse.thomas.sceneform, not served) light helper:
// builds the light into a new entity of the shared engine and returns the entity.
package com.gorisse.thomas.sceneform.light

import com.google.android.filament.LightManager
import com.gorisse.thomas.sceneform.Filament

fun LightManager.Builder.build(): Int {
    val entity = Filament.engine.createEntity()
    build(Filament.engine, entity)
    return entity
}
