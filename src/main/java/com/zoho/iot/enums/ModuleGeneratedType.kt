package com.zoho.iot.enums

/**
 * A module's "generated_type": one the platform ships or one that the org made itself.
 */
enum class ModuleGeneratedType {
    system,
    custom
}
