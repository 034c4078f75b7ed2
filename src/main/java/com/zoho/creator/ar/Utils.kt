/*
 * Stateless helpers for the AR code. They detect glTF model URIs by extension, convert dp to
 * pixels, copy Sceneform vectors and hit points into other three-component types, and attach a
 * translucent debug cube.
 */
package com.zoho.creator.ar

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap

import com.google.android.filament.utils.Float3
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.NodeParent
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.MaterialFactory
import com.google.ar.sceneform.rendering.ShapeFactory
import com.zoho.creator.ar.model.Point3

import java.util.Locale

object Utils{

    const val TAG="AugmentedReality"
    /**
     * The extension is read from the URI string and lowercased, so a path ending in model.GLB
     * counts as glb.
     */
    fun isGltfFile(uri: Uri)= when ( MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.ROOT)){
        "gltf", "glb" -> true
        else -> false
    }

    /**
     * toInt truncates toward zero. At density 2.0, 10 dp gives 20 px, and 1.5 dp at density 1.0
     * gives 1 px.
     */
    fun dp2px( dp:Int,context: Context):Int{
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp.toFloat(),context.resources.displayMetrics).toInt()
    }

    fun dp2px( dp:Float,context: Context):Int{
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.resources.displayMetrics).toInt()
    }

    fun getFloat3(vector3: Vector3):Float3{
        return  vector3.run { Float3(x,y,z) }
    }

    fun getPoint3(hitResult: HitTestResult):Point3{
        return hitResult.point.run{
            Point3(x,y,z)
        }
    }


    /**
     * Material creation is asynchronous, so the cube node joins parent only after the material is
     * ready. The cube is centred on its own origin and placed at boxCenter in world space.
     */
    internal fun addDebugBox(context: Context,
                             boxCenter:Vector3,
                             size:Vector3,
                             parent:NodeParent,
                             color:Color = Color(0.0f, 1.0f, 0.0f, 0.4f)
    ){
        MaterialFactory.makeTransparentWithColor(context, color).thenAccept {
            ShapeFactory.makeCube(Vector3(size),Vector3.zero(),it).let { cube ->
                Node().run {
                    renderable=cube
                    worldPosition=boxCenter
                    parent.addChild(this)
                }
            }

        }

    }


}
