/*
 * Base activity that inflates each layout passed to setContentView into a typed data binding, and
 * fixes the font scale at 0.9 for every subclass.
 */
package com.zoho.iot.utils

import android.content.Context
import android.content.res.Configuration
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.zoho.iot.base.BaseActivity

abstract class DataBindingActivity<VB : ViewDataBinding> : BaseActivity() {

    /**
     * Assigned in setContentView, so reading it before then throws.
     */
    lateinit var binding: VB

    override fun setContentView(layoutResID: Int) {
        binding = DataBindingUtil.inflate<VB>(
            layoutInflater,
            layoutResID,
            null,
            false
        )
        super.setContentView(binding.root)
    }

    override fun attachBaseContext(newBase: Context?) {
        val configuration = Configuration(newBase?.resources?.configuration)
        configuration.fontScale = 0.9f
        // This must run before super.attachBaseContext so the override applies to the context
        // being attached.
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }
}
