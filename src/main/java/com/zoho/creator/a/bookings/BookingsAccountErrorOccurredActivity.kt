/*
 * Shows a bookings error page. After the base setup and theme, it locks phones to portrait and
 * sets the error layout inside the screen container. It then takes the ZCException stored under
 * the key given in the "ExceptionToHandle" extra and removes it from ZCBaseUtil's user objects.
 * Finally it passes that exception, or null, to MobileUtil to fill the error container.
 */
package com.zoho.creator.a.bookings

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class BookingsAccountErrorOccurredActivity : ZCBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState).also {
            ZCBaseUtil.setTheme(10, this)
        }

        // Tablets keep their rotation, and only phones are fixed to portrait.
        if (!ZOHOCreator.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.bookings_appdetails_error_layout))
        showBookingsErrorPageUI()
    }

    private fun showBookingsErrorPageUI() {
        val errorContainerView = findViewById<View>(R.id.bookings_error_layout_container)
        val exceptionToHandleKey = intent.getStringExtra("ExceptionToHandle")
        var zcException: ZCException? = null
        // A missing key, or a stored object that is not a ZCException, leaves zcException null and
        // removes nothing.
        if (exceptionToHandleKey != null && ZCBaseUtil.getUserObject(exceptionToHandleKey) is ZCException) {
            zcException = (ZCBaseUtil.getUserObject(exceptionToHandleKey) as ZCException)
            ZCBaseUtil.removeUserObject(exceptionToHandleKey)
        }
        MobileUtil.updateErrorPageUIForBookings(errorContainerView, this, zcException)
    }
}
