/*
 * Maps the root app module's activity and fragment classes to short string ids and back, so that a
 * stored id can later be turned into a class or a fresh fragment. Activity ids "1" to "7" and
 * fragment ids "1" to "4" are separate namespaces that reuse the same strings. Each forward method
 * and its reverse must stay in step: adding a screen means adding the same id on both sides.
 */
package com.zoho.creator.a.staterestoration.impl

import androidx.fragment.app.Fragment

import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.DashboardOptionsActivity
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.SplashScreenForOnPremise
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment
import com.zoho.creator.a.dashboard.FavoritesFragment
import com.zoho.creator.a.dashboard.RecentlyVisitedComponentsFragment
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.sectionlist.ApplicationSplashScreen
import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl

object AppModuleStateRestorationModuleHelperImpl: AbstractStateRestorationModuleHelperImpl() {
    /**
     * The getter returns the same literal on every call, so the code never changes between runs.
     */
    override val moduleCode: String
        get() = "root-app"

    /**
     * This is the inverse of getClassIdForIntent. For example, "6" gives SplashScreenForOnPremise,
     * and getClassIdForIntent maps that class back to "6".
     */
    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        when(id) {
            "1" -> {
                return SplashScreen::class.java
            }
            "2" -> {
                return ZohoCreatorDashBoardActivity::class.java
            }
            "3" -> {
                return ApplicationDashboardActivityKt::class.java
            }
            "4" -> {
                return SettingsActivity::class.java
            }
            "5" -> {
                return ApplicationSplashScreen::class.java
            }
            "6" -> {
                return SplashScreenForOnPremise::class.java
            }
            "7" -> {
                return DashboardOptionsActivity::class.java
            }
        }
        // Unknown activity ids give null rather than throwing, unlike the fragment lookup below.
        return null
    }

    /**
     * Each call builds a new fragment instance. The ids overlap with activity ids but name
     * different classes: "1" here is CreatorDashboardFragment, while for intents it is
     * SplashScreen.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment {
        when(id) {
            "1" -> {
                return CreatorDashboardFragment()
            }
            "2" -> {
                return RecentlyVisitedComponentsFragment()
            }
            "3" -> {
                return FavoritesFragment()
            }
            "4" -> {
                return CreatorAppSettingsFragment()
            }
        }
        // An id outside "1" to "4" throws, since the non-null Fragment return type leaves no null
        // path.
        throw UnsupportedOperationException()
    }

    /**
     * The checks compare classes exactly, so a subclass of a listed activity gets null.
     */
    override fun getClassIdForIntent(classObj: Class<*>): String? {
        if(classObj == SplashScreen::class.java) {
            return "1"
        }
        if(classObj == SplashScreenForOnPremise::class.java) {
            return "6"
        }
        if(classObj == ZohoCreatorDashBoardActivity::class.java) {
            return "2"
        }
        if(classObj == ApplicationSplashScreen::class.java) {
            return "5"
        }
        if(classObj == ApplicationDashboardActivityKt::class.java) {
            return "3"
        }
        if(classObj == SettingsActivity::class.java) {
            return "4"
        }
        if(classObj == DashboardOptionsActivity::class.java) {
            return "7"
        }
        return null
    }

    /**
     * This is the inverse of getFragmentForClassIdInternal; any fragment class not listed gives
     * null.
     */
    override fun getClassIdForFragment(classObj: Class<*>): String? {
        if(classObj == CreatorDashboardFragment::class.java) {
            return "1"
        }
        if(classObj == RecentlyVisitedComponentsFragment::class.java) {
            return "2"
        }
        if(classObj == FavoritesFragment::class.java) {
            return "3"
        }
        if(classObj == CreatorAppSettingsFragment::class.java) {
            return "4"
        }
        return null
    }
}
