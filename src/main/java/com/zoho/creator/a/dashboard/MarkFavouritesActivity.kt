/*
 * Hosts FavouriteAppListSelectFragment under a themed toolbar so the user can pick components.
 * onCreate picks a theme from an intent flag, sets the content view and toolbar, builds the
 * fragment container, and then swaps in a fresh selection fragment. onAttachFragment hands that
 * container to every ZCFragment attached afterwards. Because fragmentContainer is set only after
 * the toolbar step, any fragment attached earlier receives null.
 */
package com.zoho.creator.a.dashboard

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.defaultimpl.GenericComponentFragmentContainerDefaultImpl
import com.zoho.creator.a.dashboard.favourites.FavouriteAppListSelectFragment
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.base.theme.setDashboardTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class MarkFavouritesActivity : DashboardContainerActivity() {


    private var fragmentContainer:ZCFragmentContainer? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extras bundle or a missing key both count as false.
        val isDashboardTheme = intent?.extras?.getBoolean("IS_DASHBOARD_THEME")?:false
        if (isDashboardTheme) {
            setTheme(R.style.ZohoCreatorDashboardActivityTheme)
            // Only the dashboard theme turns off the switch to offline mode.
            super.setIsActivityCanChangeToOfflineMode(false)
            setDashboardTheme()
        } else {
            // Falls back to the default app theme when no application or theme color is available.
            ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP, this)
        }

        // Forced onto whichever theme was chosen above, so SectionListStyle's attributes override
        // matching ones.
        theme.applyStyle(R.style.SectionListStyle, true)


        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.layout_for_fragment_container))

        val customToolbar = findViewById<Toolbar>(R.id.activityToolbar)
        setSupportActionBar(customToolbar)

        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar, 1, resources.getString(R.string.sectionsettings_label_selectcomponents))

        // Must run before the commit below so the new fragment receives a non-null container in
        // onAttachFragment.
        fragmentContainer = GenericComponentFragmentContainerDefaultImpl(this).initViews()

        fragmentContainer?.setTitleText(resources.getString(R.string.sectionsettings_label_selectcomponents))
        setListenerForToolBarButtons(customToolbar)

        // Runs on every onCreate, so a fragment restored by the system is replaced by a new
        // instance that gets the current container.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_place,
                FavouriteAppListSelectFragment()
            )
            .commit()


    }


    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ZCFragment) {
            fragment.fragmentContainer = fragmentContainer
        }
    }


    private fun setListenerForToolBarButtons(customToolbar: Toolbar) {
        val navigationView: RelativeLayout =
            customToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
        // The back/cancel area acts exactly like the system back button.
        navigationView.setOnClickListener { onBackPressed() }
    }
}
