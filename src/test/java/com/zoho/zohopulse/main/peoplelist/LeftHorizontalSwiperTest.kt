/*
 * Lays out a 200 x 50 FrameLayout as the swipe menu and checks LeftHorizontalSwiper against that
 * width: checkXY bounds x between -200 and 0 and passes y through unchanged, and the open-menu and
 * content-click checks are probed one pixel either side of 200.
 */
package com.zoho.zohopulse.main.peoplelist

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The people list's left swipe menu: scrolls are clamped to [-menu width, 0], only an exact 0 asks
 * for a reset, and the menu counts as open from the full width on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeftHorizontalSwiperTest {

    @Test
    fun scrollIsClampedToTheMenuWidth() {
        val menu = FrameLayout(ApplicationProvider.getApplicationContext<Application>())
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 200, 50)
        val swiper = LeftHorizontalSwiper(menu)

        // -250 is 50 past the menu's width, so x stops at -200 while y keeps its 3.
        val far = swiper.checkXY(-250, 3)
        assertEquals(-200, far.x)
        assertEquals(3, far.y)
        assertFalse(far.shouldResetSwiper)

        val back = swiper.checkXY(0, 0)
        assertEquals(0, back.x)
        assertTrue(back.shouldResetSwiper)
        // 50 is bounded to 0 just like an exact 0, yet only the exact 0 sets shouldResetSwiper.
        assertEquals(0, swiper.checkXY(50, 0).x)
        assertFalse(swiper.checkXY(50, 0).shouldResetSwiper)

        assertTrue(swiper.isMenuOpen(-200))
        assertFalse(swiper.isMenuOpenNotEqual(-200))
        assertFalse(swiper.isMenuOpen(-199))
        // 201 lies past the menu's right edge at 200 and counts as content; 150 lies on the menu.
        assertTrue(swiper.isClickOnContentView(menu, 201f))
        assertFalse(swiper.isClickOnContentView(menu, 150f))
    }
}
