package com.zoho.zohopulse

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

/** Where the views of a screen are drawn, as a user reads them on the screen. */
object ScreenPlacement {

    /** Where [view] is drawn on the screen. */
    fun rect(view: View): Rect =
        IntArray(2).let { view.getLocationOnScreen(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** The shown views that draw something: those without shown children (a bare empty container is not one). */
    private fun drawn(view: View): List<View> = when {
        view is ViewGroup && view !is WebView && view.children.any { it.isShown } -> view.children.filter { it.isShown }.flatMap { drawn(it) }.toList()
        view is ViewGroup && view !is WebView && view.background == null -> emptyList()
        else -> listOf(view)
    }

    private fun scroller(view: View): View? = (view.parent as? View)?.let {
        if (it is ScrollView || it is NestedScrollView || it is RecyclerView || it is AbsListView) it else scroller(it)
    }

    private fun name(view: View) = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName

    /**
     * Each of [views] is shown with a size, inside [window] (or inside a scrolling parent that is inside it,
     * below the scrolled content's top), and on top of no other shown view of [window] nor under one: their places.
     */
    fun assertReadable(window: View, vararg views: View): List<Rect> {
        val screen = rect(window)
        val shown = drawn(window).filter { it.width > 0 && it.height > 0 }
        for (view in views) {
            val at = rect(view)
            assertTrue("${name(view)} is shown at $at", view.isShown && at.width() > 0 && at.height() > 0)
            val scroll = scroller(view)
            if (scroll == null) {
                assertTrue("${name(view)} at $at inside the window $screen", screen.contains(at))
            } else {
                val frame = rect(scroll)
                assertTrue("${name(view)}'s scrolling ${name(scroll)} at $frame inside the window $screen", frame.height() > 0 && screen.contains(frame))
                assertTrue("${name(view)} at $at within ${name(scroll)} $frame", at.left >= frame.left && at.right <= frame.right && at.top >= frame.top - scroll.scrollY)
            }
            val over = shown.filter { it !== view && !related(it, view) && Rect.intersects(rect(it), at) }
            assertTrue("${name(view)} at $at shares its place with " + over.map { name(it) + " " + rect(it) }, over.isEmpty())
        }
        return views.map { rect(it) }
    }

    /** Each of [views] is shown with a size inside [area], and on none of the others (views not named may lie on them): their places. */
    fun assertApart(area: Rect, vararg views: View): List<Rect> {
        val places = views.map { assertTrue("${name(it)} is shown", it.isShown); rect(it) }
        places.forEachIndexed { i, place ->
            assertTrue("${name(views[i])} at $place inside $area", !place.isEmpty && area.contains(place))
            places.drop(i + 1).forEach { assertFalse("${name(views[i])} at $place lies on $it", Rect.intersects(place, it)) }
        }
        return places
    }

    private fun related(a: View, b: View): Boolean = ancestor(a, b) || ancestor(b, a)

    private fun ancestor(of: View, view: View): Boolean {
        var p = view.parent
        while (p is View) { if (p === of) return true; p = p.parent }
        return false
    }
}
