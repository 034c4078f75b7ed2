/*
 * Checks the bundle-to-string round trip of StateRestorationUtil. String and boolean values
 * survive convertBundleToString followed by convertStringToBundle. A null or empty Bundle gives no
 * string, and an empty string gives no Bundle.
 */
package com.zoho.creator.ui.base

import android.os.Bundle
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StateRestorationUtilTest {

    @Test
    fun savedBundleComesBackFromItsString() {
        val bundle = Bundle()
        bundle.putString("ZC_APP_SESSION_ID", "s1")
        bundle.putBoolean("isOpened", true)
        val saved = StateRestorationUtil.convertBundleToString(bundle)
        // The restore returns a nullable Bundle, and !! makes a null result for a non-empty saved
        // string fail the test.
        val restored = StateRestorationUtil.convertStringToBundle(saved)!!
        assertEquals("s1", restored.getString("ZC_APP_SESSION_ID"))
        assertEquals(true, restored.getBoolean("isOpened"))
    }

    @Test
    fun emptyStateIsNotSaved() {
        assertNull(StateRestorationUtil.convertBundleToString(null))
        // An empty Bundle is handled like null: the caller gets null, not a string that restores
        // nothing.
        assertNull(StateRestorationUtil.convertBundleToString(Bundle()))
        assertNull(StateRestorationUtil.convertStringToBundle(""))
    }
}
