/*
 * Shows a single PreviewDraftsFragment under a toolbar, passing it the launching intent's extras.
 * Back presses go to that fragment first, and default back handling runs only if the fragment does
 * not handle them.
 */
package com.zoho.creator.ui.form

import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class PreviewDraftsActivity : FormContainerActivity() {

    private var mToolbar: Toolbar? = null
    private var previewDraftsFragment: PreviewDraftsFragment? = null
    private var activityFontScale: Float = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The font scale is read before the relaunch check, so it is recorded even when setup
        // stops early. If the setting is missing, 1.0 is used.
        activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)
        // If the app has to be restarted from its splash screen, setup ends here, and no layout,
        // toolbar or fragment is created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.createSearchOperatorMap(this)
        ZCBaseUtil.setTheme((getZCApplication()?.themeColor ?: 1), this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_preview_draft))
        mToolbar = findViewById(R.id.activity_toolBar)
        setSupportActionBar(mToolbar)
        if (ZCBaseUtil.getIsStandAloneApp()) {
            supportActionBar!!.setDisplayShowHomeEnabled(false)
        }
        // The action bar shows only custom content, with no title, logo, home icon or up arrow. It
        // also has no elevation shadow.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.elevation = 0f
        previewDraftsFragment = PreviewDraftsFragment()
        // The extras are handed over unchanged, so the fragment reads the same keys the activity
        // was started with.
        previewDraftsFragment!!.arguments = intent.extras
        val transaction = supportFragmentManager.beginTransaction()
        // replace() clears whatever fragment the container already holds before this one is added.
        transaction.replace(R.id.fragment_place, previewDraftsFragment!!)
        transaction.commit()
    }

    override fun onBackPressed() {
        val mComponentNavigationFragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (mComponentNavigationFragment is PreviewDraftsFragment) {
            // If this returns true, the fragment has consumed the press, and the default handling
            // is skipped.
            if (mComponentNavigationFragment.interceptBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }
}
