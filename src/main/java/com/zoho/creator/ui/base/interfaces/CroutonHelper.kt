package com.zoho.creator.ui.base.interfaces

import android.view.ViewGroup

/**
 * CroutonHelper provides some view which you can use to show crouton
 */
interface CroutonHelper {

    /**
     * This view is used to show your own crouton view
     *
     * As this view provided by module we can shows a view based on your choice
     */
    fun getContainerViewForCrouton(): ViewGroup?
}
