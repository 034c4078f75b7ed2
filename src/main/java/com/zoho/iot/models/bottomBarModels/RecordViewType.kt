/*
 * Two record view modes; name() returns these lowercase names.
 */
package com.zoho.iot.models.bottomBarModels

enum class RecordViewType {
    hierarchy, list
}
