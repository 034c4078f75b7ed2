/*
 * Mutable record of one app session with its stack order, isFreezed flag and
 * lastStackIntentIdDuringFreeze; createSession only forwards to the constructor.
 */
package com.zoho.creator.ui.base.staterestoration.model

class AppSession(
    val id: String,
    var stackOrder: Int,
    var isFreezed: Boolean,
    var lastStackIntentIdDuringFreeze: String?
) {

    companion object {
        fun createSession(
            id: String,
            stackOrder: Int,
            isFreezed: Boolean,
            lastStackIntentIdDuringFreeze: String?
        ): AppSession {
            return AppSession(id, stackOrder, isFreezed, lastStackIntentIdDuringFreeze)
        }
    }


}
