/*
 * Base viewer input tied to a component, holding optional marker set ids, loaded marker sets and
 * one model, which subclasses extend.
 */
package com.zoho.creator.ui.base.ar.model

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent

open class ARViewerInputData(val zcComponent: ZCComponent) {
    var inputMarkerSetIds: List<String>? = null
    var inputMarkerSets: List<ARSet>? = null
    var inputARModel: ARModel? = null
}
