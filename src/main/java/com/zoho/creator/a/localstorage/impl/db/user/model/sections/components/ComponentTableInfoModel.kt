/*
 * Maps one Room query row onto up to five table entities at once. Each embedded entity reads its
 * columns under its own prefix, except component and compTableMinimal, which read unprefixed
 * names. Room builds the object through the primary constructor and then sets compTableMinimal
 * through its var.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model.sections.components

import androidx.room.Embedded
import androidx.room.Ignore
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel

data class ComponentTableInfoModel(
    @Embedded val component: ZCComponentTable?,
    @Embedded("ccomp_") val creatorComponent: ZCCreatorComponentTable?,
    @Embedded("dcomp_") val designComponent: ZCDesignComponentTable?,
    @Embedded("fcomp_") val formComponentInfo: ZCFormComponentInfoTable?
) {
    /**
     * A var rather than a constructor parameter, so Room can fill it after calling the primary
     * constructor.
     */
    @Embedded
    var compTableMinimal: com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel? = null

    @Ignore
    constructor(
        component: ZCComponentTable?,
        compTableMinimal: com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel?,
        creatorComponent: ZCCreatorComponentTable?,
        designComponent: ZCDesignComponentTable?,
        formComponentInfo: ZCFormComponentInfoTable?
    ) : this(
        component,
        creatorComponent,
        designComponent,
        formComponentInfo
    ) {
        // Set after delegation because the primary constructor has no parameter for this field.
        this.compTableMinimal = compTableMinimal
    }
}
