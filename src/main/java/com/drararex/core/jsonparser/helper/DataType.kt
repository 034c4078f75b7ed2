/*
 * Plain enum naming five data kinds; it carries no behavior.
 */
package com.drararex.core.jsonparser.helper

enum class DataType {
    Ordinal,
    Numeric,
    Time,
    Geo,
    None,
}
