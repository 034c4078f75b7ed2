/*
 * Hosts the AR viewer screen. On first setup it collects the viewer input and config from
 * ZCBaseUtil user objects and the client helper from the intent, stores them in an ARDataViewModel
 * that outlives recreation, and shows an ARViewerFragment. When that fragment attaches, the
 * activity gives it the data provider and itself as container helper, so the fragment's button
 * callbacks come back here. A chosen ARModel is returned under RESULT_AR_MODEL with RESULT_OK, and
 * cancel returns RESULT_CANCELED.
 */
package com.zoho.creator.ui.ar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.ar.model.ARViewerDataProvider
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

open class ARActivity : ZCAppBasedUIContainerActivity(), ARViewerFragmentContainerHelper {

    private var viewModel: ARDataViewModel? = null
    private lateinit var mContentView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup below runs only when this call returns false; otherwise onCreate does nothing
        // more.
        if (!ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
            window.statusBarColor = Color.TRANSPARENT
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            setContentView(
                EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(
                    this, R.layout.ar_activity_layout
                )
            )
            mContentView = findViewById(R.id.content_view)
            ZCBaseUtilKt.hideSystemUIForActivity(window, mContentView)
            viewModel = ViewModelProvider(this)[ARDataViewModel::class.java]
            // The view model keeps its provider across configuration changes, so the handed-over
            // objects are read only when it is still empty. If any of the three is missing or of
            // another type, nothing is stored.
            if (viewModel?.isDataAvailable == false) {
                val arViewerInputData = ZCBaseUtil.getUserObject("KEY__AR_VIEWER_DATA")
                        as? ARViewerInputData
                val arViewerConfig = ZCBaseUtil.getUserObject("KEY__AR_VIEWER_CONFIG")
                        as? ARViewerConfig
                val clientHelper = intent.getSerializableExtra("KEY__AR_CLIENT_HELPER")
                        as ARClientHelper?
                if (arViewerInputData != null && arViewerConfig != null && clientHelper != null) {
                    viewModel?.setDataProvider(
                        ARViewerDataProvider(
                            arViewerInputData,
                            arViewerConfig,
                            clientHelper
                        )
                    )
                }
            }
            // Data still unavailable here means the inputs were incomplete, so the screen closes
            // without setting a result instead of showing an empty viewer.
            if (viewModel?.isDataAvailable == false) {
                finish()
                return
            }
            // After recreation the fragment manager restores the existing ARViewerFragment, so
            // adding another would stack a duplicate.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.content_view,
                    ARViewerFragment()
                ).commitAllowingStateLoss()
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        FeatureModuleUtil.installActivity(this)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // A restored fragment can attach during super.onCreate, before onCreate assigns viewModel,
        // so the view model is fetched here too.
        if (fragment is ARViewerFragment && viewModel == null) {
            viewModel = ViewModelProvider(this)[ARDataViewModel::class.java]
        }
        // Without available data the fragment gets no provider; the activity then finishes in
        // onCreate.
        if (fragment is ARViewerFragment && viewModel?.isDataAvailable == true) {
            fragment.containerHelper = this
            fragment.dataProvider = viewModel!!.arViewerDataProvider
        } else if (viewModel == null) {
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Hiding is applied again each time the window regains focus, so system bars that
            // reappeared are hidden again.
            ZCBaseUtilKt.hideSystemUIForActivity(window, mContentView)
        }
    }

    override fun onCancelButtonClicked() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onSecondaryActionButtonClicked() {

    }

    /**
     * A null model is ignored and the screen stays open.
     */
    override fun onActionButtonClicked(arModel: ARModel?) {
        if (arModel != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("RESULT_AR_MODEL", arModel)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onMarkerDetectionStateUpdated(isMarkerDetected: Boolean) {

    }
}
