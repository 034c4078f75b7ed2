/*
 * Runs BottomBarMoreFragment, made through its no-argument constructor, inside a bare
 * ZCBaseActivity under Robolectric. It checks that the content container is empty once the main
 * looper drains. setUp must run before the activity is built. It sets the application context,
 * initializes ZCBaseDelegate and registers a dynamic proxy for each of three helper interfaces.
 * Each proxy answers every call with false, 0, a further proxy or null, depending on the method's
 * return type.
 */
package com.zoho.creator.a.sectionlist.layouts.bottombarlayout

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The bottom bar's More list, which the layout builds with the sections that did not fit in the
 * bar, as the system re-creates it on a rotation: through its no-argument constructor, without
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BottomBarMoreTest {

    class HostActivity : ZCBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that AppCompat's window setup already sees
            // an AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setApplicationContext(context)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(context)
        // Each proxy implements both the helper type and ModuleHelper, so the cast of the result
        // to ModuleHelper succeeds for all three types.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // Casting the Class to Class<ModuleHelper> is unchecked at runtime; the setter's
            // signature needs it.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
    }

    @Test
    fun aMoreListReCreatedWithoutItsSectionsTakesItselfOffInsteadOfShowingEmpty() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its creation runs inside this call rather
        // than on a later looper pass.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, BottomBarMoreFragment()).commitNow()
        // Idling runs anything the fragment posted while starting, such as its own removal, before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Null means no fragment is left in the container, so the More list took itself off.
        assertNull(host.supportFragmentManager.findFragmentById(android.R.id.content))
    }

    /**
     * The proxy uses the first type's class loader and picks an answer from the method's return
     * type. An interface-typed result gets a new proxy instead of null, so a chained call on it
     * also reaches a proxy.
     */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            // Only the primitive boolean matches here: a method returning boolean gets false,
            // while a boxed Boolean return type falls through to null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }
}
