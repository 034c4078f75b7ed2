/*
 * Pairs each constant with a lowercase type name held in property.
 */
package com.drararex.core.shape

enum class AbstractObjectEnum(val property:String) {
    FLOAT("float"),
    INT("int")
}
