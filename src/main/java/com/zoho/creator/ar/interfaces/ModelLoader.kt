package com.zoho.creator.ar.interfaces

import com.google.ar.core.Anchor
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.model.ModelData

interface ModelLoader {

     /**
      * The listener may be null when the caller does not need the result.
      */
     fun loadModel(modelData: ModelData, modelEntityLoadListener: ModelEntityLoadListener?)

    //called to re initialize if model is detached from scene but not removed from loader
    fun reAttachModelEntity(modelEntity: ModelEntity, anchor: Anchor?=null)

}
