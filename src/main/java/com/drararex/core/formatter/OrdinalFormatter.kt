/*
 * Formatter whose default format is an OrdinalFormats, installed at construction.
 */
package com.drararex.core.formatter

open class OrdinalFormatter : Formatter() {

    init {
        setFormat(OrdinalFormats())
    }
}
