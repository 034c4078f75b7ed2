/*
 * Extends the standard ActionBarDrawerToggle so that opening and closing the drawer also run the
 * SideNavigation's open and close actions, each after the base class has updated its own state.
 * Sliding the drawer fades the toolbar.
 */
package com.zoho.zohopulse.main.sidemenu

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.zoho.zohopulse.commonUtils.PrintStackTrack

class SideNavigationDrawerToggle constructor(
    drawerLayout: DrawerLayout,
    val toolbar: Toolbar,
    val navigation: SideNavigation,
    activity: FragmentActivity,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int ):ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        navigation.actionsOnDrawerOpen()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
       navigation.actionsOnDrawerClose()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        super.onDrawerSlide(drawerView, slideOffset)
        try {
            // slideOffset runs from 0 when closed to 1 when open, so alpha falls from 1 to 0.5;
            // halfway, an offset of 0.5 gives 0.75.
            toolbar.alpha = 1 - slideOffset / 2
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
