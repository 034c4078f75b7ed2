/*
 * Base fragment that wires FragmentStateRestorationHandler into the fragment lifecycle. After
 * super.onCreate it starts any pending restore, and whenever instance state is saved it stores the
 * session id and state.
 */
package com.zoho.creator.ui.base.staterestoration

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationFragmentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper

abstract class StateRestorationSupportFragment : Fragment(), StateRestorationFragmentSupportHelper {

    /**
     * Stays false here, so unless a subclass overrides shouldSaveStateForRestoration, the
     * handler's internal setUniqueId ignores ids.
     */
    private var saveStateForRestoration = false

    override val stateRestorationHandler: FragmentStateRestorationHandler
        get() = restorationHandler

    /**
     * Lazy, so the handler's cast of this fragment runs on first access, after the subclass is
     * fully constructed.
     */
    private val restorationHandler by lazy {
        FragmentStateRestorationHandler(this)
    }

    override val shouldSaveStateForRestoration: Boolean get() {
        return saveStateForRestoration
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has an effect only when an id was supplied through the internal setUniqueId.
        stateRestorationHandler.restoreSessionIfAvailable()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateRestorationHandler.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?) {}

    override fun onSaveInstanceStateForStateRestoration(outState: Bundle) {}
}
