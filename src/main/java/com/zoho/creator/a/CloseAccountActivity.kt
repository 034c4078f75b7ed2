/*
 * Screen that hosts CloseAccountFragment under a themed toolbar.
 */
package com.zoho.creator.a

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class CloseAccountActivity : DashboardContainerActivity() {

    /**
     * The theme is applied before setContentView so the inflated layout picks it up. If there is
     * no application or it has no theme color, the app default is used. The toolbar is made
     * visible and configured, then the fragment replaces the container's content. On recreation
     * the replace runs again, which swaps in a new fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this as ZCThemeSupportActivity
        val app = getZCApplication()
        var themeColor = app?.themeColor
        if (themeColor == null) {
            themeColor = MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP
        }
        ZCBaseUtil.setTheme(themeColor, context)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_close_account))

        val toolbar_title = findViewById<Toolbar>(R.id.close_account_activityToolbar)
        toolbar_title.visibility = View.VISIBLE
        configureToolbar(toolbar_title, 1, resources.getString(R.string.closeaccount_label_Toolbar_Title))

        val fragment_close_account = CloseAccountFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.close_account_fragment_container, fragment_close_account)
            .commit()
    }

    /**
     * The theme styling is applied to the toolbar before it becomes the support action bar; a null
     * toolbar skips both.
     */
    private fun configureToolbar(mToolbar: Toolbar?, type: Int, titleText: String) {
        if (mToolbar == null) {
            return
        }
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, type, titleText)
        setSupportActionBar(mToolbar)
    }

}
