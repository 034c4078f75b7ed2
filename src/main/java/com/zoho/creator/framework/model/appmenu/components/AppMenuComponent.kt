/*
 * Base model for an app menu entry. It stores the owning application, id, numeric type code and
 * optional section id, and derives a base type from the code.
 */
package com.zoho.creator.framework.model.appmenu.components

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants

open class AppMenuComponent : Cloneable {

    @get:JvmName("getZCAppValue")
    val zcApp: ZCApplication

    fun getZCApp(): ZCApplication = zcApp

    var id: String
    var isSpaceMappedComponent: Boolean = false
    val typeInt: Int
    val baseType: Int
    val sectionId: String?


    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?) {
        this.zcApp = zcApp
        this.id = id
        this.typeInt = typeInt

        // Derived once from typeInt; both are val, so they cannot drift apart afterwards.
        this.baseType = ComponentConstants.getComponentBaseType(typeInt)
        this.sectionId = sectionId
    }

    public override fun clone(): Any {
        return super.clone()
    }
}
