/*
 * Enum listing two kinds of command data.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

enum class CommandDataType {
    /**
     * This spelling is the constant's name() and valueOf string, so renaming it changes both.
     */
    numberic,
    percent
}
