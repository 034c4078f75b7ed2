/*
 * Three module kinds, whose lowercase constant names are also their name strings.
 */
package com.zoho.iot.deviceList.views

enum class ModuleType {
    model,
    entity,
    all
}
