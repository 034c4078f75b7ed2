/*
 * Lists the two values that a column's subType may hold.
 */
package com.zoho.creator.framework.model.components.report

public enum class ZCColumnSubType {
    BLUEPRINT,
    BLUEPRINT_STAGE_FIELD
}
