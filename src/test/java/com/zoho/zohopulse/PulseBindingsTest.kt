/*
 * Checks two kinds of generated layout binding under Robolectric. It initialises AppController
 * with a test auth and theme and inflates through an inflater wrapped in that theme. It then
 * compares a view binding's field with a lookup by id, and flips a data-binding variable to see
 * the button visibilities follow it. Each setCanEdit call is followed by executePendingBindings
 * before its assertions, so the views are checked after the new value has been applied.
 */
package com.zoho.zohopulse

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.databinding.LoadingScreenBinding
import com.zoho.zohopulse.databinding.UserTimeLogItemLayoutBindingImpl
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's bindings over their layouts: a view binding finds its views by id, and a data binding
 * finds them by the layout's tags and shows its variables in them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseBindingsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun bindingsFindAndFillTheViewsOfTheirLayouts() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The inflater carries the theme given to init, so themed attributes in both layouts
        // resolve while they inflate.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.ConnectTheme))

        val loading = LoadingScreenBinding.inflate(inflater)
        assertSame(loading.loadingSpinner, loading.root.findViewById(R.id.loading_spinner))

        // The generated Impl constructor is called directly over a layout inflated with no parent,
        // rather than through an inflate helper.
        val item = UserTimeLogItemLayoutBindingImpl(null, inflater.inflate(R.layout.user_time_log_item_layout, null))
        item.setCanEdit(false)
        item.executePendingBindings()
        // With canEdit false, both edit and delete are expected GONE; after canEdit is set true,
        // only the edit button is checked.
        assertEquals(View.GONE, item.editBtn.visibility)
        assertEquals(View.GONE, item.deleteBtn.visibility)
        item.setCanEdit(true)
        item.executePendingBindings()
        assertEquals(View.VISIBLE, item.editBtn.visibility)
    }
}
