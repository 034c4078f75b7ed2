// Stand-in for the sceneform-android (com.gorisse.thomas.sceneform, not served) access to the
// shared Filament engine.
package com.gorisse.thomas.sceneform

import com.google.android.filament.Engine

object Filament {
    @JvmStatic
    val engine: Engine = Engine()
}
