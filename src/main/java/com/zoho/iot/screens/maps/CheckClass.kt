/*
 * Open class whose init block prints its name on construction.
 */
package com.zoho.iot.screens.maps

open class CheckClass(val name: String) {
    init {
        println("name is $name")
    }

    /**
     * The id argument is not stored.
     */
    constructor(app: String, id: Int) : this(app)
}
