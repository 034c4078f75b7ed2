/*
 * Builds the environment dropdown adapter for an app whose default environment is stage, then
 * reads each row's text and alpha.
 */
package com.zoho.creator.a

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The environment switcher lists every environment by name and dims the ones the app has not
 * been published to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnvironmentListDropdownAdapterTest {

    @Test
    fun listsEnvironmentsAndDimsThoseTheAppLacks() {
        val context = RuntimeEnvironment.getApplication()
        val app = ZCApplication("jack", "CRM", "crm", false, null).apply { defaultEnvironment = ZCEnvironment.STAGE }
        val adapter = EnvironmentListDropdownAdapter(context, app,
            listOf(ZCEnvironment.DEVELOPMENT, ZCEnvironment.STAGE, ZCEnvironment.PRODUCTION))

        // Each row is built with no recycled view under a throwaway FrameLayout parent and cast to
        // TextView, so a row whose root is not a TextView fails here.
        val rows = (0 until adapter.count).map { adapter.getView(it, null, FrameLayout(context)) as TextView }

        assertEquals(listOf(context.getString(R.string.ui_label_environment_development),
            context.getString(R.string.ui_label_environment_stage),
            context.getString(R.string.ui_label_environment_production)), rows.map { it.text.toString() })
        // Development and stage come out at 0.8 alpha and production at 0.5, for an app created
        // with only stage set as its default environment.
        assertEquals(listOf(0.8f, 0.8f, 0.5f), rows.map { it.alpha })
    }
}
