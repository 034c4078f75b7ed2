/*
 * SceneView that exposes a lazily built SceneHandler as its model loader, with setters for the
 * camera's vertical field of view and the theme.
 */
package com.zoho.creator.ar

import android.content.Context
import android.util.AttributeSet

import com.google.ar.sceneform.SceneView
import com.zoho.creator.ar.interfaces.ModelLoader
import com.zoho.creator.ar.ui.SceneHandler

class ModelSceneView:SceneView{
   private var themeConfigProperties:ThemeConfigProperties?=null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes)


       /**
        * Built on the first getModelLoader call, so themeConfigProperties must be set before then
        * to take effect.
        */
       private val sceneHandler by lazy{
        SceneHandler(context,
               this,themeConfigProperties)
    }

    fun getModelLoader():ModelLoader{
        return sceneHandler
    }

    fun setVerticalFov(fov:Float){
        scene.camera.verticalFovDegrees=fov
    }


    fun setThemeConfigProperties(properties: ThemeConfigProperties){
        this.themeConfigProperties=properties
    }


}
