/*
 * Maps the path-list key to the listOfPath property name.
 */
package com.drararex.core.shape

enum class DatapathShapeEnum(val property: String) {
    PATHLIST("listOfPath")
}
