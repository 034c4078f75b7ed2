/*
 * Callbacks for toggling a view, laying it out again, refreshing constraints and reacting to type
 * changes.
 */
package com.drararex.core.configs

interface ViewListener {
    fun toggleView(enable: Boolean)
    fun updateLayout()
    fun callUpdateConstraints()
    fun typeChanged()
}
