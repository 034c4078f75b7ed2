/*
 * Shows a 3D model preview. The FrameLayout inflates a scene view plus loading and error UI,
 * downloads a model asset and hands the file to the scene view's loader. Callers must call
 * attachToLifecycleOwner before loadModel, because loading throws without an owner; the observer
 * it registers then resumes, pauses and destroys the scene view with the owner. ARAssetManager
 * callbacks drive the UI: a download start hides the scene and shows a loader, an error shows a
 * generic message, and an available file goes to loadModelToSceneView, which reports the outcome
 * through the two listeners.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zoho.creator.ar.ModelSceneView
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.ar.interfaces.ARAssetLoadListener
import java.io.File

class ZCModelViewer:FrameLayout, LifecycleObserver {

    /**
     * Stays null until attachToLifecycleOwner runs; loadModel refuses to proceed while it is null.
     */
    private var lifecycleOwner: LifecycleOwner?
    private val sceneView: ModelSceneView
    /**
     * Switches the content-loading area between its loader and error states.
     */
    private var loaderHelper: ContentLoaderUIHelper
    private var loadingLayout: ViewGroup
    var modelLoadListener : ModelLoadListener? = null
    /**
     * Receives the loaded entity and also hears load failures, which modelLoadListener never does.
     */
    internal var modelEntityLoadListener : ModelEntityLoadListener? = null

    /**
     * Starts white and then follows the last color background set on this view, which is mirrored
     * onto the scene view.
     */
    private var sceneBackgroundColor = Color.WHITE

    /**
     * All three constructors do the same setup: inflate the layout into this view, look up the
     * children and apply the white background.
     */
    constructor(context: Context) : super(context) {
        lifecycleOwner = null
        LayoutInflater.from(context).inflate(R.layout.model_viewer_layout, this, true);
        sceneView  = findViewById(R.id.sceneview)
        loaderHelper = ContentLoaderUIHelper(context, findViewById(R.id.content_loading_layout))
        loadingLayout = findViewById(R.id.loader_layout)
        // This runs only after sceneView is assigned, because the overridden setBackground writes
        // to sceneView.
        setBackgroundColor(sceneBackgroundColor)
    }

    constructor(context : Context, attrs: AttributeSet?) : super(context, attrs) {
        lifecycleOwner = null
        LayoutInflater.from(context).inflate(R.layout.model_viewer_layout, this, true);
        sceneView  = findViewById(R.id.sceneview)
        loaderHelper = ContentLoaderUIHelper(context, findViewById(R.id.content_loading_layout))
        loadingLayout = findViewById(R.id.loader_layout)
        setBackgroundColor(sceneBackgroundColor)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle : Int) : super(context, attrs, defStyle) {
        lifecycleOwner = null
        LayoutInflater.from(context).inflate(R.layout.model_viewer_layout, this, true);
        sceneView  = findViewById(R.id.sceneview)
        loaderHelper = ContentLoaderUIHelper(context, findViewById(R.id.content_loading_layout))
        loadingLayout = findViewById(R.id.loader_layout)
        setBackgroundColor(sceneBackgroundColor)
    }

    /**
     * Only color drawables reach the scene view. An image or gradient background changes this
     * frame alone and leaves the scene view's color unchanged.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        if(background is ColorDrawable) {
            sceneBackgroundColor = background.color
            sceneView.setBackgroundColor(sceneBackgroundColor)
        }
    }

    /**
     * Registers this view as an observer so the scene view follows the owner's resume, pause and
     * destroy events.
     */
    fun attachToLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun loadModel(arModel: ARModel, zcComponent: ZCComponent, url: URLPair, modelFileKey : String) {
        val owner = lifecycleOwner
        if(owner == null) {
            throw RuntimeException("Model viewer not attached to lifecycle owener. use attachToLifecycleOwner() to attach with lifecycle owner")
        } else {
            val context = context
            ARAssetManager.loadModelAsset(
                context,
                    zcComponent,
                    url,
                    object : ARAssetLoadListener {
                        override fun onAssetDownloadStarted(urlPair: URLPair) {
                            sceneView.visibility = View.GONE
                            loaderHelper.showLoader(context.getString(R.string.ar_message_downloadingmodel))
                        }

                        // loadingMode is not used; the file is loaded as soon as it is available.
                        override fun onAssetAvailable(file: File, urlPair: URLPair, loadingMode: Int) {
                            loadModelToSceneView(arModel, file)
                        }

                        // errorCode and errorMessage are not shown to the user, who sees only a
                        // generic message.
                        override fun onError(errorCode: Int, errorMessage: String?) {
                            sceneView.visibility = View.GONE
                            loaderHelper.showError(context.getString(com.zoho.creator.ui.base.R.string.commonerror_erroroccured))
                        }
                    },
                    modelFileKey)
        }
    }

    /**
     * The scene view is shown and the loader layout hidden before loading starts. The file path
     * goes through Util.getModelData with no anchor or target. On success modelLoadListener is
     * notified before modelEntityLoadListener; on failure only modelEntityLoadListener hears it.
     */
    private fun loadModelToSceneView(model : ARModel, modelFile : File) {
        sceneView.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        sceneView.getModelLoader().loadModel(
                Util.getModelData(model, modelFile.absolutePath),
                object : ModelEntityLoadListener {
                    override fun onModelEntityLoaded(modelEntity: ModelEntity) {
                        modelLoadListener?.onModelLoaded()
                        modelEntityLoadListener?.onModelEntityLoaded(modelEntity)
                    }

                    override fun onModelEntityLoadFailed() {
                        modelEntityLoadListener?.onModelEntityLoadFailed()
                    }
                })
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    @Throws(Exception::class)
    private fun onResume() {
        sceneView.resume()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        sceneView.pause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // The observer is removed before the scene view is destroyed, so no later lifecycle event
        // reaches a destroyed scene.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        sceneView.destroy()
    }

    /**
     * When set true, touch action on scene view will be intercepted, only when touched model is selected.
     */
    fun interceptTouchOnModelSelectionOnly(isInterceptOnlyOnModelSelected : Boolean) {
        sceneView.setInterceptTouchOnlyOnNodeTouched(isInterceptOnlyOnModelSelected)
    }

    fun setVerticalFOV(fov : Float) {
        // The value is passed straight to the scene view with no range check here.
        sceneView.setVerticalFov(fov)
    }

    /**
     * Reports success only; failures reach only the internal modelEntityLoadListener.
     */
    interface ModelLoadListener {
        fun onModelLoaded()
    }

}
