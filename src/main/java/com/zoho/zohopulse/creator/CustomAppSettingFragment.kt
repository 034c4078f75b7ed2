/*
 * Shows a bottom sheet where the user chooses whether custom apps open inside the app or outside
 * it. The choice lives in the shared flag AppController.openInApp. onViewCreated marks the current
 * choice by drawing a tinted tick at the end of the matching button. onClick updates the flag,
 * saves it in the static preferences file, redraws the ticks and dismisses the sheet. Clicks are
 * wired only after onCreateView has inflated the binding, since every handler reads the lateinit
 * binding.
 */
package com.zoho.zohopulse.creator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.CustomAppSettingsLayoutBinding
import com.zoho.zohopulse.volley.AppController

class CustomAppSettingFragment: BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView, so reading it before inflation throws; only callbacks that run
     * after that step should touch it.
     */
    lateinit var binding: CustomAppSettingsLayoutBinding

    companion object {
        fun newInstance() = CustomAppSettingFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it is called before the dialog is built, which is why it
        // runs here and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<CustomAppSettingsLayoutBinding>(inflater, R.layout.custom_app_settings_layout, container, false)
        this.binding = binding
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button keeps its start drawable, and the end slot gets the tick only for the option
        // currently selected; the other button gets null there.
        binding.inAppBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.inAppBtn.compoundDrawablesRelative[0], null,
                if(AppController.openInApp) CommonUtils.getTintedDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_task_filtertick), CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)) else null, null);
        binding.outAppBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.outAppBtn.compoundDrawablesRelative[0], null,
                if(AppController.openInApp) null else CommonUtils.getTintedDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_task_filtertick), CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)), null);
        initClick()
    }

    fun initClick() {
        binding.inAppBtn.setOnClickListener(this)
        binding.outAppBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val sharedPrefs=context?.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)
        // The new value is true only when v is non-null and has inAppBtn's id, so outAppBtn or any
        // other view means open outside. If the choice is unchanged, for example tapping inAppBtn
        // while openInApp is already true, nothing is written or redrawn.
        if (AppController.openInApp != ((v != null) && (binding.inAppBtn.id == v?.id))) {
            AppController.openInApp = (v != null) && (binding.inAppBtn.id == v?.id);
            // Without a context the flag still changes in memory, but it is not saved and the
            // ticks are not redrawn.
            if(sharedPrefs != null) {
                val editor=sharedPrefs.edit()
                editor.putBoolean(PulseConstants.SHARED_PREFS_OPEN_IN_APP_CUSTOMAPP,  (v != null) && (binding.inAppBtn.id == v?.id));
                editor.apply()
                binding.inAppBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.inAppBtn.compoundDrawablesRelative[0], null,
                        if(AppController.openInApp) CommonUtils.getTintedDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_task_filtertick), CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)) else null, null);
                binding.outAppBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.outAppBtn.compoundDrawablesRelative[0], null,
                        if(AppController.openInApp) null else CommonUtils.getTintedDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_task_filtertick), CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)), null);
            }
        }
        // Runs after every click, whether or not the choice changed.
        dismiss()
    }
}
