/*
 * Holds a person's name in four parts and joins them with single spaces.
 */
package com.zoho.creator.framework.model.general

class Name {

    val prefix : String
    val firstName : String
    val lastName : String
    val suffix : String


    constructor(prefix: String, firstName: String, lastName: String, suffix: String) {
        this.prefix = prefix
        this.firstName = firstName
        this.lastName = lastName
        this.suffix = suffix
    }

    /**
     * No part is skipped, so empty parts still leave their spaces. Example: prefix "", first
     * "Ana", last "Lee", suffix "" gives " Ana Lee ".
     */
    fun getDisplayValue(): String {
        return this.prefix + " " + this.firstName + " " + this.lastName + " " + this.suffix
    }

    companion object {
        /**
         * Gives the same output as the instance method.
         */
        @Deprecated(message = "Use DisplayValue in Name model")
        fun getDisplayValue(prefix: String, firstName: String, lastName: String, suffix: String): String {
            return prefix + " " + firstName + " " + lastName + " " + suffix
        }
    }
}
