/*
 * Scene callbacks for a detected marker and for its loaded model entity, each passing the handler
 * that toggles tracking.
 */
package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.framework.model.ar.ARModel

interface MarkerARSceneController {

    fun onMarkerDetected(arMarkerScanHandler: ARMarkerScanHandler, arModel: ARModel)

    fun onMarkerModelLoaded(arMarkerScanHandler: ARMarkerScanHandler, modelEntity: ModelEntity, arModel: ARModel)
}
