/*
 * Builds a full-screen ZCModelViewer with optional cancel and done text actions, loads the
 * provider's input AR model into it, and feeds cached marker images into an ARCore augmented image
 * database. The host creates it with getInstance, which sets dataProvider, and assigns
 * containerHelper before the view is built. onCreateView lays out the scene and the action
 * buttons. onViewCreated then sets up the ARViewModel, applies the embed state's field of view and
 * starts loading the model. updateEmbedState can run at any time, but it only reaches the scene
 * once modelViewer exists.
 */
package com.zoho.creator.ui.ar

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import com.zoho.creator.ar.util.SceneActionsDefaultTracker
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.ar.model.ARViewerDataProvider
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.interfaces.ARViewerModeChangeListener
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerMode
import com.zoho.creator.ui.base.ar.model.ARViewerType
import kotlinx.coroutines.launch
import java.io.File

/**
 * The AR viewer: shows the input model in a [ZCModelViewer] (the scene view) with the cancel and
 * done actions the viewer config enables, and reports them to [containerHelper]. The host
 * (ARActivity or the viewer widget) sets [containerHelper] and [dataProvider] as it attaches.
 */
class ARViewerFragment : ZCFragment() {

    var containerHelper: ARViewerFragmentContainerHelper? = null
    var dataProvider: ARViewerDataProvider? = null
    var modeSwitchListener: ARViewerModeChangeListener? = null

    lateinit var contentLoaderHelper: ContentLoaderUIHelper
        private set
    val modelActionsTracker = SceneActionsDefaultTracker()

    private lateinit var fragmentView: View
    private lateinit var modelViewer: ZCModelViewer
    /**
     * Stays null until onViewCreated runs with a data provider, so the done action reports a null
     * model before that.
     */
    private var viewModel: ARViewModel? = null
    private var arSession: Session? = null

    /**
     * Falls back to MARKERLESS when there is no provider.
     */
    val viewerType: ARViewerType
        get() = dataProvider?.viewerConfig?.viewerType ?: ARViewerType.MARKERLESS

    var viewerMode: ARViewerMode = ARViewerMode.OBJECT
        set(value) {
            // The listeners fire only on a real change. The pre-select callback runs while the old
            // mode is still stored, and the selected callback runs after the new one is set.
            // Setting OBJECT while already in OBJECT fires neither.
            if (field != value) {
                modeSwitchListener?.onPreARViewerModeSelect(value)
                field = value
                modeSwitchListener?.onARViewerModeSelected(value)
            }
        }

    val currentMode: ARViewerMode
        get() = viewerMode

    override fun reloadComponent() {
    }

    override fun getFragmentView(): View = fragmentView

    override fun isContextConfigurationOverrideSupported(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val provider = dataProvider
        modelViewer = ZCModelViewer(context)
        // The loader layout lives inside the model viewer's own layout, so it is found by id
        // there. It must exist before the load-failure listener calls showError.
        contentLoaderHelper = ContentLoaderUIHelper(context, modelViewer.findViewById(R.id.content_loading_layout))
        val root = FrameLayout(context)
        root.addView(modelViewer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val config = provider?.viewerConfig
        if (config?.isCancelActionEnabled == true) {
            // Cancel sits at the top start corner and done at the top end, both using the same
            // margins.
            root.addView(getActionView(com.zoho.creator.ui.base.R.string.ui_label_cancel, Gravity.TOP or Gravity.START, config) {
                containerHelper?.onCancelButtonClicked()
            })
        }
        if (config?.isDoneActionEnabled == true) {
            root.addView(getActionView(com.zoho.creator.ui.base.R.string.ui_label_done, Gravity.TOP or Gravity.END, config) {
                containerHelper?.onActionButtonClicked(viewModel?.currentModel)
            })
        }
        fragmentView = root
        return root
    }

    private fun getActionView(textRes: Int, gravity: Int, config: ARViewerConfig, onClick: () -> Unit): TextView {
        // The margins are read as left, top, right, bottom in dp and truncated by toInt before
        // converting to px. For example, 12.7 becomes 12 dp.
        val margins = if (config.embedState == ARViewerConfig.EMBEDDABLE_STATE_COLLAPSED) config.collapsedStateTopBarMargins else config.topBarMargins
        return TextView(requireContext()).apply {
            setText(textRes)
            setTextColor(ZCBaseUtil.getThemeColor(context))
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity).apply {
                setMargins(ZCBaseUtil.dp2px(margins[0].toInt(), context), ZCBaseUtil.dp2px(margins[1].toInt(), context),
                    ZCBaseUtil.dp2px(margins[2].toInt(), context), ZCBaseUtil.dp2px(margins[3].toInt(), context))
            }
            setOnClickListener { onClick() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a provider, no view model is created and no model is loaded.
        val provider = dataProvider ?: return
        val model = ViewModelProvider(this)[ARViewModel::class.java]
        viewModel = model
        // The view model outlives configuration changes, so the input data is set only the first
        // time and kept after a recreation.
        if (!model.isDataAvailable()) {
            model.setData(provider.viewerInputData)
        }
        // The client helper is set again on every view creation, so the view model uses the
        // current provider's helper.
        model.setViewModelHelper(provider.clientHelper)
        modelViewer.attachToLifecycleOwner(viewLifecycleOwner)
        // Any state recorded before the viewer existed is applied here, now that setVerticalFOV
        // can reach the scene.
        updateEmbedState(provider.viewerConfig.embedState)
        val arModel = provider.viewerInputData.inputARModel
        if (arModel != null) {
            model.currentModel = arModel
            // Once the entity loads, the actions tracker watches it. If loading fails, the error
            // shows in the content loader.
            modelViewer.modelEntityLoadListener = object : ModelEntityLoadListener {
                override fun onModelEntityLoaded(modelEntity: ModelEntity) {
                    modelActionsTracker.attachTo(modelEntity)
                }

                override fun onModelEntityLoadFailed() {
                    contentLoaderHelper.showError(getString(com.zoho.creator.ui.base.R.string.commonerror_erroroccured))
                }
            }
            modelViewer.loadModel(arModel, model.requireComponent(), model.getModelDownloadUrl(arModel), arModel.modelFileKey)
        }
    }

    /**
     * 1 = expanded, 0 = collapsed: the scene's field of view follows the config for that state.
     */
    fun updateEmbedState(embedState: Int) {
        val config = dataProvider?.viewerConfig ?: return
        config.embedState = embedState
        // Before onCreateView, only the config's state is updated; onViewCreated applies it later.
        if (::modelViewer.isInitialized) {
            modelViewer.setVerticalFOV(if (embedState == ARViewerConfig.EMBEDDABLE_STATE_COLLAPSED) config.collapsedStateFov else config.fov)
        }
    }

    fun onMarkerImagesAvailable(arSets: List<ARSet>) {
        val session = arSession ?: return
        // The preparation runs in the view lifecycle's scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            MarkerImagesDbPreparer(session, this@ARViewerFragment, arSets).prepare()
        }
    }

    fun addMarkerImagesToAugmentedImageDb(augmentedImageDb: AugmentedImageDatabase, arSets: List<ARSet>) {
        val provider = dataProvider ?: return
        val markersDir = ARAssetManager.getMarkersCacheDir(requireContext(), provider.viewerInputData.zcComponent)
        for (arSet in arSets) {
            for (model in arSet.models) {
                // Models without markers are skipped. Each marker file is looked up under
                // markersDir/setName/modelName/markerFileKey, and files that don't decode to a
                // bitmap are skipped.
                for (marker in model.markers ?: continue) {
                    val markerFile = File(File(File(markersDir, arSet.name), model.name), marker.markerFileKey)
                    val bitmap = BitmapFactory.decodeFile(markerFile.absolutePath) ?: continue
                    // Images are named by the model id, so all markers of one model share a name.
                    augmentedImageDb.addImage(model.modelId, bitmap)
                }
            }
        }
    }

    fun onAugmentedImageDbPrepared(arSession: Session, augmentedImageDb: AugmentedImageDatabase) {
        // A fresh Config built from the session carries the database and replaces the session's
        // configuration through configure.
        val config = Config(arSession)
        config.augmentedImageDatabase = augmentedImageDb
        arSession.configure(config)
    }

    /**
     * The tag input sheet covers the lower part of the scene, so the scene is lifted by half its
     * height and the annotation is brought into focus.
     */
    fun recenterAnnotationOnBottomSheetHeightUpdated(height: Int, annotationEntity: AnnotationEntity) {
        // A 600 px sheet moves the scene up by 300 px.
        modelViewer.translationY = -height / 2f
        annotationEntity.modelEntity.modelHelper.focusToAnnotation(annotationEntity, true) {}
    }

    companion object {
        /**
         * Only dataProvider is set here; containerHelper and modeSwitchListener are left for the
         * host.
         */
        fun getInstance(dataProvider: ARViewerDataProvider): ARViewerFragment {
            return ARViewerFragment().apply {
                this.dataProvider = dataProvider
            }
        }
    }
}
