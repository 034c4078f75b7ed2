/*
 * Both tests go through constructScreenNameOrLogErrorScreen, which runs the given builder lambda
 * and returns the name it produces. When the lambda throws
 * LinkNameNotSupportedCaseInCustomScreenNameException, it returns the fixed error screen name
 * instead. The expected names are pinned as literal strings, so any change to the segment format
 * fails here.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.exception.LinkNameNotSupportedCaseInCustomScreenNameException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsScreenNameTest {

    @Test
    fun screenNameIsBuiltFromVersionTypeAndScreenCodes() {
        val name = CreatorAnalyticsScreenNameUtil.constructScreenNameOrLogErrorScreen {
            CreatorAnalyticsScreenNameUtil.ScreenNameBuilder().nonCreatorComponentBuilder()
                .screenName(ContextSpecificScreenConstants.NC.NOTIFICATION_LISTING).build()
        }
        // nonCreatorComponentBuilder selects the non-component branch, and screenName supplies the
        // notification listing code before build produces the string.
        assertEquals("S_0X23_V1_0X23_NC_0X23_S1_0X23_", name)
    }

    @Test
    fun unsupportedLinkNameGivesTheErrorScreenName() {
        val name = CreatorAnalyticsScreenNameUtil.constructScreenNameOrLogErrorScreen {
            throw LinkNameNotSupportedCaseInCustomScreenNameException("no id")
        }
        assertEquals(AnalyticsConstants.CUSTOM_ANALYTICS_ERROR_SCREEN_NAME, name)
        // Pinning the constant's literal value means that changing AnalyticsConstants alone also
        // fails this test.
        assertEquals("S_0X23_V1_0X23_E_0X23_", name)
    }
}
