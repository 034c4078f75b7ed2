/*
 * Four status values; valueOf only matches these exact lowercase names.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

enum class CommandExecutionStates {
    success, inprogress, error, queued
}
