/*
 * Shows an ImageAnnotationFragment on a themed screen with a toolbar. The done button returns the
 * fragment's result intent with RESULT_OK, and the cancel button acts as back. onCreate stops
 * early when the app must restart from splash. Otherwise it themes the screen, wires the toolbar
 * and places the fragment, passing it the activity's extras plus a component session id. Back
 * presses go to the fragment first and close the screen only when the fragment does not take them.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class ImageAnnotationActivityKT : FormContainerActivity() {
    /**
     * Set only in onCreate; onBackPressed reads it only after seeing an ImageAnnotationFragment in
     * fragment_place, which avoids touching it when onCreate returned early.
     */
    private lateinit var imageAnnotationFragment: ImageAnnotationFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app is restarted from splash, setup stops here, so no fragment is placed and
        // this field stays unset.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        val zcApplication = getZCApplication()
        // Needs a ZCApplication; the !! throws without one.
        ZCBaseUtil.setTheme(zcApplication!!.themeColor, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.image_annotation_activity, true, true, false))
        val toolbar = findViewById<View>(R.id.annotation_activity_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, resources.getString(R.string.form_mediafield_message_annotatephoto))
        setListenerForToolbarButtons(toolbar)
        val bundle = Bundle()
        // The session id goes in first, so any intent extra with the same key overwrites it in
        // putAll.
        addZCCompSessionId(bundle)
        imageAnnotationFragment = ImageAnnotationFragment()
        bundle.putAll(this.intent.extras)
        imageAnnotationFragment.arguments = bundle
        // The fragment is placed in fragment_place, the container that onBackPressed checks.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place, imageAnnotationFragment).commit()
    }

    private fun setListenerForToolbarButtons(toolbar: Toolbar) {
        val doneButton = toolbar.findViewById<View>(R.id.doneActionLayout)
        val cancelButton = toolbar.findViewById<View>(R.id.backCancelActionLayout)
        doneButton?.setOnClickListener {
            // The result is set and the screen closed only when the fragment calls back with its
            // intent.
            imageAnnotationFragment.onDoneClicked { intent ->
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        cancelButton?.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.fragment_place) is ImageAnnotationFragment) {
            // When the fragment takes the back press, the activity stays open.
            if (imageAnnotationFragment.interceptBackPressed()) {
                imageAnnotationFragment.interceptBackPressed()
                return
            }
        }
        super.onBackPressed()
    }
}
