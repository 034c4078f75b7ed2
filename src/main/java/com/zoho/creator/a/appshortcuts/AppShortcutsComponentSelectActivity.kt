/*
 * Hosts the shortcut target picker. onCreate reads the mapping type and action key from the intent
 * into an activity-scoped AppShortcutsSelectViewModel, which the child fragments share. It then
 * shows either the recently accessed list or the apps list. The Done button stays hidden until the
 * view model reports a selection. Done then runs the view model's final action and returns
 * RESULT_OK. Every ZCFragment that attaches is given this activity's fragment container.
 */
package com.zoho.creator.a.appshortcuts

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.appshortcuts.fragmentcontainer.AppShortcutsComponentSelectFragmentContainerImpl
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsSelectViewModel
import com.zoho.creator.a.settings.ShortcutActionMappingFragment
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

/**
 * Picks the target of an app shortcut (SHORTCUT_ACTION_KEY): one of the recently accessed slots,
 * or a component chosen from an app (SHORTCUT_MAP_TYPE). Done saves the shortcut and returns
 * RESULT_OK.
 */
class AppShortcutsComponentSelectActivity : DashboardContainerActivity() {

    /**
     * It is built with the activity, but its views are only looked up in initViews, after
     * setContentView.
     */
    private val fragmentContainerImpl = AppShortcutsComponentSelectFragmentContainerImpl(this)

    private lateinit var viewModel: AppShortcutsSelectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true the rest of setup is skipped, so the view model and fragments are
        // never created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        setContentView(R.layout.activity_recently_visited_layout)
        setSupportActionBar(findViewById(R.id.activityToolBar))
        // mode 3: back, and Done at the end with the title ending before it
        ZCBaseUtil.setTitleBarFromTheme(this, findViewById(R.id.activityToolBar), 3, "")
        fragmentContainerImpl.initViews()

        // With no extras, the picker falls back to manual component selection with an empty action
        // key.
        val mappingType = intent.getStringExtra("SHORTCUT_MAP_TYPE") ?: ShortcutActionMappingFragment.SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY
        val actionKey = intent.getStringExtra("SHORTCUT_ACTION_KEY") ?: ""
        // It is scoped to the activity, so fragments that ask requireActivity() for this class get
        // this same instance.
        viewModel = ViewModelProvider(this)[AppShortcutsSelectViewModel::class.java]
        viewModel.init(mappingType, actionKey)
        // Any emission shows Done, and nothing here hides it again afterwards.
        viewModel.selectedComponentChangeLiveData.observe(this) {
            fragmentContainerImpl.showOrHideDoneButton(true)
        }

        findViewById<RelativeLayout>(R.id.backCancelActionLayout)?.setOnClickListener { onBackPressed() }
        findViewById<RelativeLayout>(R.id.doneActionLayout)?.setOnClickListener {
            viewModel.performFinalAction()
            setResult(Activity.RESULT_OK)
            finish()
        }
        // The button is hidden before the observer can run. LiveData delivers only once the
        // activity starts, so a value already held brings Done back.
        fragmentContainerImpl.showOrHideDoneButton(false)

        // After recreation the fragment manager restores the fragment already in parentContainer,
        // so adding one again would duplicate it.
        if (savedInstanceState == null) {
            val fragment: Fragment = if (mappingType == ShortcutActionMappingFragment.SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT) {
                AppShortcutsSelectFromRecentlyAccessedComponent()
            } else {
                AppShortcutsSelectFromAppsList()
            }
            supportFragmentManager.beginTransaction().replace(R.id.parentContainer, fragment).commit()
        }
    }

    /**
     * This also runs for fragments restored after recreation, so they get the container back too.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ZCFragment) {
            fragment.fragmentContainer = fragmentContainerImpl
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.parentContainer)
        // The fragment gets first chance, and the activity closes only when the fragment does not
        // consume the press.
        if (fragment is ZCFragment && fragment.interceptBackPressed(null)) {
            return
        }
        super.onBackPressed()
    }
}
