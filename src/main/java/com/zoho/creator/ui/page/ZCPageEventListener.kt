package com.zoho.creator.ui.page

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.components.ZCComponent

interface ZCPageEventListener {

    /**
     * Called when a page component is loaded
     *
     * @param activity refers the current activity
     * @param zcComponent page component
     *
     * */
    fun onPageLoaded(activity: AppCompatActivity, zcComponent: ZCComponent) {

    }

}
