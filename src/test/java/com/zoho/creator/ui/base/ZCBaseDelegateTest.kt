/*
 * Exercises the module registry of ZCBaseDelegate and the locale wrapping of ZCContextWrapper. One
 * Module class implements two marker interfaces, so the same kind of module can be registered
 * under either interface key. A registered module is found by its interface and by its unique
 * code, and a null code finds nothing. Registering a second module whose code is already present
 * throws IllegalArgumentException. Each test uses its own code (tm1 or tm2).
 */
package com.zoho.creator.ui.base

import android.app.Application
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCBaseDelegateTest {

    /**
     * Empty marker interfaces that serve only as distinct registry keys.
     */
    private interface FirstModule : ModuleHelper
    private interface SecondModule : ModuleHelper

    /**
     * The code is passed in, so each test can choose a unique code or a duplicate one; the other
     * helpers return null.
     */
    private class Module(private val code: String?) : FirstModule, SecondModule {
        override fun getModuleUniqueCode(): String? = code
        override fun getModuleSignOutHelper(): SignOutCallbackForModule? = null
        override fun getStateRestorationModuleHelperImpl(): StateRestorationModuleHelper? = null
    }

    @Test
    fun registeredModuleIsFoundByInterfaceAndByCode() {
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        val module = Module("tm1")
        ZCBaseDelegate.setUIModuleHelper(FirstModule::class.java, module)
        assertSame(module, ZCBaseDelegate.getHelper(FirstModule::class.java))
        assertSame(module, ZCBaseDelegate.getModuleHelperForCode("tm1"))
        assertNull(ZCBaseDelegate.getModuleHelperForCode(null))
        // Counting by identity checks that the module appears exactly once, whatever other modules
        // are registered.
        assertEquals(1, ZCBaseDelegate.getAllModules().count { it === module })
    }

    @Test
    fun secondModuleWithSameCodeIsRefused() {
        ZCBaseDelegate.setUIModuleHelper(FirstModule::class.java, Module("tm2"))
        try {
            // The interface key differs but the code tm2 is the same, so the refusal depends on
            // the code alone.
            ZCBaseDelegate.setUIModuleHelper(SecondModule::class.java, Module("tm2"))
            fail("a module code may be registered once")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun activityContextTakesTheChosenLanguage() {
        // pt_BR is split at the underscore into language pt and country BR on the first locale of
        // the wrapped configuration.
        val wrapped = ZCContextWrapper.wrap(RuntimeEnvironment.getApplication(), "pt_BR")
        val locale = wrapped.resources.configuration.locales[0]
        assertEquals("pt", locale.language)
        assertEquals("BR", locale.country)
    }
}
