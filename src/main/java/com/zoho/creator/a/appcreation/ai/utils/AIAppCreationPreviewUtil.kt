/*
 * Supplies fixed sample data for Compose previews and for seeding the view model during testing.
 * It provides an app model whose icon value comes from passing its display name to
 * getAppIconValueFromDisplayName, and an AI app-creation model built from one prompt and three
 * sample use cases. PreviewContainer wraps preview content in the same screen background that
 * AIAppCreationUIUtil.BuildScreenBg draws for real screens, using the helper returned by
 * getScreenHelperForPreview.
 */
package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel

object AIAppCreationPreviewUtil {

    fun getViewModel(): AIAppCreationViewModel {
        TODO()
    }

    /**
     * Returns a new instance on each call. The display name literal is repeated in the icon-value
     * call, so editing one without the other makes the icon stop matching the shown name.
     */
    fun getAIAppModel() = AIAppCreationZCAppModel(
        workspaceName = "sampleowner_demospace",
        linkName = "sales-management-application4",
        displayName = "Sales Mgmt App",
        appIconType = 1, appIconValue = AIAppCreationZCAppModel.getAppIconValueFromDisplayName("Sales Mgmt App"),
        appIconBgColor = "#3F51B5", appIconFgColor = "#FFFFFF", logoPreference = 0
    )

    fun getModelForPreview(): AIAppCreationModel {
        // The first description is much longer than the other two, so previews show how a long
        // use-case description lays out.
        val useCases = mutableListOf(
            AIAppCreationUseCase(
                "Event Feedback Collection",
                "Collect feedback from attendees after an event a . This is a long description that should be truncated."
            ),
            AIAppCreationUseCase(
                "Feedback Analysis",
                "Analyze feedback from customers to improve your product."
            ),
            AIAppCreationUseCase(
                "Reporting",
                "Generate reports based on the data collected."
            )
        )
        // Arguments are positional. The prompt text with an empty list forms the input model; the
        // same text follows as the next field, then null, the use-case list, and a second empty
        // list.
        return AIAppCreationModel(
            AIAppCreationInputModel(
                "Event Feedback Collection",
                ArrayList(),
            ),
            "Event Feedback Collection",
            null,
            useCases,
            ArrayList()
        )
    }

    fun getScreenHelperForPreview(): AIAppCreationActivity.AIAppCreationScreenHelper {
        TODO("Not yet implemented")
    }

    /**
     * Wraps lambda in a new ColumnScope lambda because BuildScreenBg calls its content with a
     * ColumnScope receiver, and the inner call passes that receiver through.
     */
    @Composable
    fun PreviewContainer(lambda: @Composable ColumnScope.() -> Unit) {
        AIAppCreationUIUtil.BuildScreenBg(
            helper = getScreenHelperForPreview(),
            lambda = { lambda() }
        )
    }
}
