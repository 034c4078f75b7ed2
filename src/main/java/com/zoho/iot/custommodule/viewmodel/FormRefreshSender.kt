/*
 * Emits a form refresh event through the shared controller, carrying a true flag and the view
 * model's current view mode.
 */
package com.zoho.iot.custommodule.viewmodel

import com.zoho.iot.gobalNotification.global_banner_ui.FormRefreshData
import com.zoho.iot.gobalNotification.global_banner_ui.FormRefreshEventController

// Send form refresh signal
    internal class FormRefreshSender(private val model: CustomCommonViewModel) {
        suspend operator fun invoke() {
            FormRefreshEventController.sendEvent(
                FormRefreshData(true, model.viewMode)
            )
        }
    }
