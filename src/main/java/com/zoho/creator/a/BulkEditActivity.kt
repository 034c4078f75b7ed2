/*
 * Opens the form of the given component session, in which the new values for a bulk edit of
 * records are entered, and hosts it in a fragment container under a themed toolbar. The back
 * button is passed on to that form.
 */
package com.zoho.creator.a

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.android.FormContainerActivity

/**
 * Bulk edit of a report's records: the form of the component session it is given (its form model
 * comes with the session), in which the new values are entered.
 */
class BulkEditActivity : FormContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, the app is started again from the splash screen and nothing else
        // here runs.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Without a component the activity stops here and shows no content.
        val component = getZCComponent() ?: return
        // 1 is used as the theme colour when there is no application or it has no theme colour.
        ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.layout_live_form_fragment_container))
        // On recreation the fragment manager brings back the existing form fragment, so a new one
        // is added only on the first creation.
        if (savedInstanceState == null) {
            val formFragmentArgs = Bundle()
            addZCCompSessionId(formFragmentArgs)
            val formFragment = FormFragment()
            formFragment.arguments = formFragmentArgs
            supportFragmentManager.beginTransaction().replace(R.id.fragment_place, formFragment).commit()
        }
        val toolbar: Toolbar = findViewById(R.id.toolBar_activity)
        setSupportActionBar(toolbar)
        // The toolbar's own title stays empty because setTitleBarFromTheme shows the component
        // name.
        toolbar.title = ""
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, component.componentName)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        // The form fragment handles the back press itself, and super is not called for it.
        if (fragment is FormFragment) {
            fragment.interceptBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
