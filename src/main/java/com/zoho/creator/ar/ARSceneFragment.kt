/*
 * Wraps Sceneform's ArFragment so callers can load models, receive plane taps as anchors and
 * control the plane-discovery instructions. onCreate captures the context and registers the
 * fragment as its own plane tap listener. A tap with a hit result becomes an anchor that is passed
 * to the listener set through setARPlaneTapListener. Each scene update passes the current ARCore
 * frame to the overridable onARFrameUpdate, and hiding or showing the fragment pauses or resumes
 * it.
 */
package com.zoho.creator.ar

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.ux.ArFragment
import com.google.ar.sceneform.ux.BaseArFragment
import com.zoho.creator.ar.interfaces.ARSceneHelper
import com.zoho.creator.ar.interfaces.ModelLoader
import com.zoho.creator.ar.interfaces.OnARPlaneTapListener
import com.zoho.creator.ar.ui.SceneHandler

open class ARSceneFragment: ArFragment(), ARSceneHelper,BaseArFragment.OnTapArPlaneListener{




        private lateinit var   mContext:Context
        private var arPlaneTapListener:OnARPlaneTapListener?=null
        private var themeConfigProperties: ThemeConfigProperties?=null



        /**
         * Built on first access with the context and theme held at that moment, so a later
         * setThemeConfigProperties call does not reach a handler that already exists. Access
         * before onCreate fails because mContext is not yet initialized.
         */
        private val sceneHandler by lazy{
                SceneHandler(mContext,
                        arSceneView,themeConfigProperties)
        }

    override  fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mContext=requireContext()
        restartNewSession=true
        isPlaneDiscoveryInstructionEnabled=true
        setOnTapArPlaneListener(this)


    }


    fun getInstructionsControllerContainer():ViewGroup?{
        return (instructionsController?.containerView?:null)
   }




    /**
     * Instruction slot 0 serves MODE_MARKERLESS and slot 1 serves MODE_MARKER_DETECT. Choosing one
     * mode disables the other mode's slot, a null instructionView keeps the current view, and any
     * other mode value changes nothing.
     */
    fun configureInstructionView(mode:Int, isEnabled:Boolean, instructionView: View?=null){
        instructionsController.apply {
            when (mode) {
                MODE_MARKERLESS ->{
                    setEnabled(1,false)
                    setEnabled(0,isEnabled)
                    instructionView?.apply { setView(0,instructionView) }

                }
                MODE_MARKER_DETECT ->{
                    setEnabled(0,false)
                    setEnabled(1,isEnabled)
                    instructionView?.apply { setView(1,instructionView) }
                }
                else -> {}
            }
        }
    }

    override val modelLoader: ModelLoader get() {
        return sceneHandler
    }

    override fun setARPlaneTapListener(listener: OnARPlaneTapListener?) {
        this.arPlaneTapListener=listener
    }

    fun setThemeConfigProperties(properties: ThemeConfigProperties){
        this.themeConfigProperties=properties
    }

    /**
     * arFrame can be null before the session delivers a frame, so the hook runs only when a frame
     * exists.
     */
    override fun onUpdate(frameTime: FrameTime) {
        super.onUpdate(frameTime)
        arSceneView?.apply {
            arFrame?.apply {
                onARFrameUpdate(this)
            }
        }

    }

    override fun onTapPlane(hitResult: HitResult?, plane: Plane?, motionEvent: MotionEvent?) {
        hitResult?.let {
            arPlaneTapListener?.apply {
                // The anchor is created from the hit, and the fragment passes itself as the scene
                // helper.
                onARPlaneTap(it.createAnchor(),this@ARSceneFragment)

            }
        }
    }

    protected open fun onARFrameUpdate( currentFrame: Frame){

    }

    fun onVisilityChanged(isHidden: Boolean) {
        if(isHidden) pause() else resume()



    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onVisilityChanged(hidden)

    }



    companion object{
        const val MODE_MARKERLESS=1
        const val MODE_MARKER_DETECT=2
    }





}
