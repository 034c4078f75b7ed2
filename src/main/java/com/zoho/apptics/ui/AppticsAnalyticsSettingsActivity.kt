/*
 * Shows a settings screen where the user turns sharing of crash reports, usage stats, user
 * identity and logs on or off. onCreate picks a theme, sets up edge-to-edge insets and builds a
 * SettingViewModel through a factory that takes settingAction. It then binds each LiveData of
 * group visibility or switch state to its view, and each switch's change listener back to a
 * view-model update. Locale handling is applied both when the base context is attached and when
 * the override configuration is applied.
 */
package com.zoho.apptics.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.R
import com.zoho.apptics.core.isDarkModeEnabled

class AppticsAnalyticsSettingsActivity : AppCompatActivity() {

    internal lateinit var viewModel: SettingViewModel
    /**
     * Public and mutable so another action can be supplied, but it is only read when the factory
     * is built in onCreate, so it has to be assigned before then.
     */
    var settingAction: SettingAction = SettingActionImpl()
    /**
     * These views are looked up lazily on first access, which happens after setContentView in
     * onCreate; the lazy delegate caches whatever that first lookup returns.
     */
    private val userIdSwitch by lazy { findViewById<AppCompatCheckBox>(R.id.share_email_switch) }
    private val crashTrackingSwitch by lazy { findViewById<SwitchCompat>(R.id.share_crash_switch) }
    private val usageTrackingSwitch by lazy { findViewById<SwitchCompat>(R.id.share_stats_switch) }
    private val crashUIGroup by lazy { findViewById<Group>(R.id.crash_group) }
    private val userUIGroup by lazy { findViewById<Group>(R.id.user_stats_group) }
    private val logsSwitch by lazy { findViewById<SwitchCompat>(R.id.share_logs_switch) }
    private val logsUIGroup by lazy { findViewById<Group>(R.id.logs_group) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dynamic theming is applied only when the application specifies its own theme
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            setTheme(R.style.AppticsSettingsTheme)
            AppticsSettings.setStatusBarAppearance(false)
        }

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_analytics_settings)

        val factory = SettingViewModelFactory(settingAction)
        viewModel = ViewModelProvider(this, factory)[SettingViewModel::class.java]
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionView = findViewById<ImageView>(R.id.toolbar_back_action)
        val rootView = findViewById<View>(R.id.root_view)

        AppticsSettings.themeDarkModeListener?.onDarkModeChanged(this.isDarkModeEnabled())
        // Throws if the layout has no root_view, because of the non-null assertion.
        val windowInsetsController = WindowCompat.getInsetsController(window, rootView!!)
        // Typically used to override default status bar appearance within an activity.
        windowInsetsController.isAppearanceLightStatusBars = AppticsModule.statusBarAppearance

        // This window property exists only from Q onward; turning it off stops the system from
        // drawing a contrast scrim behind the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        // With edge-to-edge on, the root view takes the navigation-bar insets as left, bottom and
        // right padding, while the toolbar below takes the status-bar top inset. Returning the
        // insets unconsumed lets them continue on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootView!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.updatePadding(left = systemBars.left, bottom = systemBars.bottom, right = systemBars.right)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(toolbar!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.updatePadding(top = systemBars.top)
            insets
        }
        actionView!!.setOnClickListener {
            finish()
        }
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Values arrive once the activity is started, and by then the listeners below are
        // attached. So an isChecked change set here that differs from the current state also runs
        // that switch's listener.
        viewModel.crashUIGroupVisibility.observe(this) {
            crashUIGroup!!.visibility = it
        }
        viewModel.userUIGroupVisibility.observe(this) {
            userUIGroup!!.visibility = it
        }
        viewModel.logsUIGroupVisibility.observe(this) {
            logsUIGroup!!.visibility = it
        }
        viewModel.userIdSwitchState.observe(this) {
            userIdSwitch!!.isChecked = it
        }
        viewModel.crashTrackingSwitchState.observe(this) {
            crashTrackingSwitch!!.isChecked = it
        }
        viewModel.usageTrackingSwitchState.observe(this) {
            usageTrackingSwitch!!.isChecked = it
        }
        viewModel.logsSwitchState.observe(this) {
            logsSwitch!!.isChecked = it
        }

        // Each user toggle is forwarded to its own view-model call. The logs switch goes to
        // setRemoteLoggerEnabled rather than a switch-state setter.
        userIdSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateUserIdSwitchState(isChecked)
        }
        crashTrackingSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateCrashTrackingSwitchState(isChecked)
        }
        usageTrackingSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateTrackingState(isChecked)
        }
        logsSwitch!!.setOnCheckedChangeListener { _, isEnabled ->
            viewModel.setRemoteLoggerEnabled(isEnabled)
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // When no locale is set, the configuration keeps the system locale.
        if (AppticsModule.locale != null) {
            overrideConfiguration.locale = AppticsModule.locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes resource lookups go through LocaleContextWrapper before
        // any layout is inflated.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }
}
