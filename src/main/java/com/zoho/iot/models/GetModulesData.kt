/*
 * Wraps modules list; getModulesStatus returns empty string for null list.
 */
package com.zoho.iot.models

import java.io.Serializable

data class GetModulesData(
    var modules:ArrayList<modules>? = null
) : Serializable {
    fun getModulesStatus():Serializable
    {
        return modules?:""
    }

}
