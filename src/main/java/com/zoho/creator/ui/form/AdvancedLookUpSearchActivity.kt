/*
 * Hosts an AdvancedLookUpSearchFragment inside a themed screen with a bare toolbar. onCreate
 * builds the layout, styles the action bar and applies the theme before it attaches the fragment.
 * The fragment gets the launching intent's extras as its arguments. Activity results are then
 * forwarded to that fragment.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class AdvancedLookUpSearchActivity : FormContainerActivity() {
  private var mToolbar: Toolbar? = null
  private var searchFragment: AdvancedLookUpSearchFragment? = null
  private var activityFontScale: Float = 1.0f

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Reads the system font scale before the early-exit check, falling back to 1.0 when the
    // setting is missing.
    activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f)
    // When this reports true, setup stops here, so no layout, toolbar or fragment exists on this
    // path.
    if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
      return
    }

    ZCBaseUtil.createSearchOperatorMap(this)

    setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_apply_criteria_in_report))
    mToolbar = findViewById(R.id.activity_toolBar)
    setSupportActionBar(mToolbar)
    if (ZCBaseUtil.getIsStandAloneApp()) {
      supportActionBar!!.setDisplayShowHomeEnabled(false)
    }
    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
    supportActionBar!!.setDisplayShowHomeEnabled(false)
    supportActionBar!!.setDisplayShowCustomEnabled(true)
    supportActionBar!!.setDisplayShowTitleEnabled(false)
    supportActionBar!!.setDisplayUseLogoEnabled(false)
    supportActionBar!!.setDisplayShowHomeEnabled(false)
    supportActionBar!!.elevation = 0.0f

    // Uses the application's theme color when an application is available, otherwise theme value
    // 1.
    getZCApplication()?.let {
      ZCBaseUtil.setTheme(it.themeColor, this)
    } ?: run {
      ZCBaseUtil.setTheme(1, this)
    }

    searchFragment = AdvancedLookUpSearchFragment()
    searchFragment!!.arguments = intent.extras
    supportFragmentManager.beginTransaction().replace(R.id.fragment_place, this.searchFragment!!).commit()
  }

  override fun onResume() {
    super.onResume()
    // The floating button is shown only when a ReportModuleUIHelper has been registered with the
    // delegate.
    if (ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java) != null) {
      ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java).showHideFloatingButton(true)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results also go to the hosted fragment, which gets no other path to them from this activity.
    searchFragment?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    ZCBaseUtil.setStatusBarFromTheme(this, mToolbar, isOfflineMode)
  }
}
