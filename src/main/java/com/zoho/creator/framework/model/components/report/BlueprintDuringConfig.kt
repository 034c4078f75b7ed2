/*
 * Names a form and its title for a blueprint step, with an action code that is checked at
 * construction.
 */
package com.zoho.creator.framework.model.components.report

class BlueprintDuringConfig(val formLinkName: String, val formTitle: String, val action: Int) {
    companion object {

        const val ACTION_ADD_FORM = 1
        const val ACTION_UPDATE_FORM = 2
    }

    init {
        // Only 1 (add) and 2 (update) pass; 0 or 3 throws IllegalStateException.
        check(!(action < 1 || action >= 3)) { "Unknown blueprint during action" }
    }
}
