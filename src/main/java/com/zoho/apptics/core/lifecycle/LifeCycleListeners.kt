package com.zoho.apptics.core.lifecycle

import android.app.Activity
import androidx.fragment.app.Fragment

/** Told when the whole app comes to the foreground or goes to the background. */
interface AppLifeCycleListener {
    fun onAppForeground()
    fun onAppBackground()
}

/** Told when an activity of the app is resumed or paused. */
interface ActivityLifeCycleListener {
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
}

/** Told when a fragment of a FragmentActivity is resumed or paused. */
interface FragmentLifeCycleListener {
    fun onFragmentResumed(fragment: Fragment)
    fun onFragmentPaused(fragment: Fragment)
}
