/*
 * Every public method calls findHolder with one holder interface and reads one member from the
 * result. Null comes back when no holder is found, or when the holder itself returns null.
 */
package com.zoho.creator.ui.base.zcmodelsession

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper

/**
 * Finds the application and component loaded in a screen: the fragment (or the nearest parent
 * fragment) that holds them first, then the activity that hosts it.
 */
object ZCModelSessionUtil {

    fun getApplication(activity: AppCompatActivity?, fragment: Fragment?): ZCApplication? {
        return findHolder<ZCAppBasedContainerHelper>(activity, fragment)?.getZCApplication()
    }

    fun getAppSessionId(activity: AppCompatActivity?, fragment: Fragment?): String? {
        return findHolder<ZCAppBasedContainerHelper>(activity, fragment)?.appSessionId
    }

    fun getComponent(activity: AppCompatActivity?, fragment: Fragment?): ZCComponent? {
        return findHolder<ZCCompBasedContainerHelper>(activity, fragment)?.getZCComponent()
    }

    /**
     * Reified so the `is T` check works at runtime. Example: a child fragment inside a fragment
     * that implements ZCAppBasedContainerHelper returns that parent.
     */
    private inline fun <reified T> findHolder(activity: AppCompatActivity?, fragment: Fragment?): T? {
        var current = fragment
        while (current != null) {
            if (current is T) {
                return current
            }
            current = current.parentFragment
        }
        // A passed activity wins over the fragment's own activity. When both arguments are null,
        // or neither holder implements T, the result is null.
        val hostActivity = activity ?: fragment?.activity
        return hostActivity as? T
    }
}
