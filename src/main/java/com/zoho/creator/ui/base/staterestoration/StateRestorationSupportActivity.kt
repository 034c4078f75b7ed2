/*
 * Base activity that wires an ActivityStateRestorationSupportHandler into the activity lifecycle.
 * Pre-create actions run before super.onCreate, and restoration starts right after it. On save,
 * the handler writes after the framework has saved its own state.
 */
package com.zoho.creator.ui.base.staterestoration

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationActivityLifeCycleListener
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationIntentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper

abstract class StateRestorationSupportActivity : AppCompatActivity(), StateRestorationIntentSupportHelper {

    override val supportStateRestorationByDefault: Boolean get() {
        return super.supportStateRestorationByDefault
    }

    /**
     * Lazy, so the handler is built on first use and not while the activity is being constructed.
     */
    private val activityStateRestorationHandler: ActivityStateRestorationSupportHandler by lazy {
        ActivityStateRestorationSupportHandler(this)
    }

    override val stateRestorationHandler: ActivityStateRestorationSupportHandler
        get() = activityStateRestorationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        // Placed before super.onCreate so its actions come before the framework's own handling of
        // savedInstanceState.
        StateRestorationActivityLifeCycleListener.doActionsBeforeActivityOnCreateIfRequired(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        stateRestorationHandler.initiateRestore()
    }

    /**
     * No module helper by default.
     */
    override val stateRestorationModuleHelper: StateRestorationModuleHelper? get() = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateRestorationHandler.onSaveInstanceState(outState)
    }

    /**
     * Reads false when the launching intent lacks the extra.
     */
    fun isStateRestorationSupportedInCurrentFlow(): Boolean = intent.getBooleanExtra("IS_SUPPORT_STATE_RESTORATION", false)

    /**
     * Empty hooks; subclasses override them to read and write their own restoration state.
     */
    override fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?) {}

    override fun onSaveInstanceStateForStateRestoration(outState: Bundle) {}

}
