package com.zoho.creator.ui.base.appenvironment

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel

/**
 * Switch helper over a component container view model: the component is the one in the view
 * model's component session, and a new component gets a new session there.
 */
class ZCAppEnvironmentSwitchHelperForComponentViewModel(
    private val compViewModel: ZCComponentContainerViewModel
) : ZCAppEnvironmentSwitchHelperForComponent {

    override fun getZCComponent(): NavigableComponent? {
        return compViewModel.getZCComponent()
    }

    override fun clearComponentSession() {
        compViewModel.clearComponentSession()
    }

    override fun setNewComponent(component: NavigableComponent) {
        if (component is ZCComponent) {
            compViewModel.setNewComponent(component)
        }
    }
}
