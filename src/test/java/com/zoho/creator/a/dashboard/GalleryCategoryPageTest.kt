/*
 * Hosts a GalleryAppCategoryListFragment in a minimal AppCompat activity and then recreates the
 * activity, as a rotation would. The fragment is built with the host activity, a category name and
 * an empty app list. It must be attached with a view before recreation. After recreation, the
 * content container must hold no fragment, so the restored page is removed rather than shown.
 */
package com.zoho.creator.a.dashboard

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A category page of the app gallery, which the gallery screen builds with its apps, when the
 * system re-creates it on a rotation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryCategoryPageTest {

    /**
     * Sets an AppCompat theme before super.onCreate, because AppCompatActivity needs one to build
     * its views.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aPageReCreatedOnARotationTakesItselfOffInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val host = controller.get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GalleryAppListFragment.GalleryAppCategoryListFragment(host, "Sales", mutableListOf()))
            .commitNow()
        // A non-null view shows that the fragment was created and attached before the recreation.
        assertNotNull(host.supportFragmentManager.findFragmentById(android.R.id.content)!!.view)

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // controller.get() now returns the new activity instance, whose fragment manager is the
        // one checked.
        assertNull(controller.get().supportFragmentManager.findFragmentById(android.R.id.content))
    }
}
