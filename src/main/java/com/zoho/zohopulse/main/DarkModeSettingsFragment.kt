/*
 * Lets the user pick a dark-mode option and applies it by restarting the app. The binding is
 * created in onCreateView, filled with the current setting in onViewCreated, and given its radio
 * listener in onResume, so it must exist before either of those runs. A selection the user made by
 * pressing a button saves that option's enum name to the default preferences and logs an analytics
 * event. It then shows the loading overlay and launches BaseActivity on a cleared task.
 */
package com.zoho.zohopulse.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.DarkModeSettingsLayoutBinding

import org.json.JSONObject

class DarkModeSettingsFragment:Fragment() {
    /**
     * Assigned only in onCreateView, so reading it before then throws.
     */
    lateinit var darkModeSettingsLayoutBinding: DarkModeSettingsLayoutBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        darkModeSettingsLayoutBinding = DataBindingUtil.inflate(
            inflater, R.layout.dark_mode_settings_layout,
            container, false
        )
        return darkModeSettingsLayoutBinding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until a choice triggers the restart below.
        darkModeSettingsLayoutBinding.loadingScreen.loadingLayout.visibility = View.GONE
        darkModeSettingsLayoutBinding.toolbar.toolbarTitle.setText(R.string.dark_mode)
        // Gives the current setting to the layout as its mode variable, so the screen opens
        // showing what is already saved.
        darkModeSettingsLayoutBinding.mode = CommonUtils.getDarkModeSettings()
        darkModeSettingsLayoutBinding.toolbar.toolBar.setNavigationIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_appbar_back
            )
        )
        darkModeSettingsLayoutBinding.toolbar.toolBar.setNavigationOnClickListener {
            onBackBtn()
        }
        JanalyticsUtil.trackEvent("DarkMode", "MoreScreen")
    }
    override fun onResume() {
        super.onResume()
        // Set here rather than in onViewCreated, so it is set again on every resume, and each call
        // replaces the previous listener.
        darkModeSettingsLayoutBinding.darkModeGroup.setOnCheckedChangeListener{ radioGroup: RadioGroup?, checkId: Int ->
            // Only react to changes made by the user, not programmatic ones
            if (darkModeSettingsLayoutBinding.enable.isPressed||darkModeSettingsLayoutBinding.disable.isPressed||darkModeSettingsLayoutBinding.syncDevice.isPressed) {
                    // The checked id is matched against enable first, then disable.
                    if (checkId==darkModeSettingsLayoutBinding.enable.id){
                        PreferenceUtils.saveToDefaultPreference(PulseConstants.PREFS_DARK_MODE, DarkModeConstants.ENABLE.name)
                    }else{
                        if (checkId==darkModeSettingsLayoutBinding.disable.id) {
                            PreferenceUtils.saveToDefaultPreference(PulseConstants.PREFS_DARK_MODE,DarkModeConstants.DISABLE.name)
                        }else{
                            PreferenceUtils.saveToDefaultPreference(PulseConstants.PREFS_DARK_MODE, DarkModeConstants.SYNC_DEVICE.name)
                        }
                    }
                val jsonObject = JSONObject()
                // The setting is read back after saving, so the event carries the new choice; the
                // key is added only when the name is non-null.
                CommonUtils.getDarkModeSettings().name?.let { jsonObject.put("nightmodeType", it) }
                JanalyticsUtil.trackEvent("ClickedType", "DarkModeSettings",jsonObject)
                // The overlay covers the screen while the new activity starts.
                darkModeSettingsLayoutBinding.loadingScreen.loadingLayout.visibility = View.VISIBLE
                val restartIntent =  Intent(requireContext(), BaseActivity::class.java)
                // Together these flags clear the existing task and start BaseActivity as the root
                // of a fresh one, so no old screen stays open under the old setting.
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                // Passes FeedMainActivity's class name under the key BaseActivity reads as the
                // screen to open.
                restartIntent.putExtra(
                    "fragmentToOpen",
                    FeedMainActivity::class.java.name
                )
                requireContext().startActivity(restartIntent)
            }
        }
    }

    /**
     * Hands navigation to the host activity's back handling instead of popping the fragment
     * itself.
     */
    private fun onBackBtn() {
        requireActivity().onBackPressed()
    }
}
