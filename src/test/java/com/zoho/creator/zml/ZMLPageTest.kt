/*
 * Checks the ZML parser and its Android rendering. ZMLParser.getZMLPage turns markup into a page
 * of rows, columns, panels and leaf elements, and the tests walk that tree through
 * PageElementContainer children. A parsed search element is turned into a SearchElementLayout,
 * measured, and driven through its search button. The last test covers how deviceConfig picks the
 * layout type, the error code for markup that does not parse, and an update that replaces only the
 * elements whose markup parses.
 */
package com.zoho.creator.zml

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.interfaces.TypefaceProvider
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageColumn
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.ui.SearchElementLayout
import com.zoho.creator.zml.android.ui.VirtualLayout
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZMLPageTest {

    /**
     * One default property set is shared by every parse in this class.
     */
    private val properties = ZMLBuilderProperties()

    /**
     * The cast throws ClassCastException if the element is not a container; index is the child's
     * position in markup order.
     */
    private fun child(container: Any?, index: Int) = (container as PageElementContainer).getChildElement(index)

    @Test
    fun parsesPageWithItsElementsAndProperties() {
        val zml = """
            <zml bgColor="#ff0000" pdf="true">
              <layout deviceConfig="actual">
                <row>
                  <column>
                    <panel dspZmlId="p1">
                      <pr>
                        <pc>
                          <text value="Hello" color="#00ff00" bold="true" id="t1" />
                          <button text="Go" />
                        </pc>
                      </pr>
                    </panel>
                  </column>
                </row>
              </layout>
            </zml>
        """.trimIndent()

        val page = ZMLParser.getZMLPage(zml, properties)

        // The six-digit "#ff0000" comes back fully opaque, so it equals Color.RED, which is
        // 0xFFFF0000.
        assertEquals(Color.RED, page.bgColor)
        assertTrue(page.isPdfEnabled)
        // "actual" is kept as the layout type, and the rows stay as written.
        assertEquals("actual", page.layoutType)
        // single() fails unless the layout produced exactly one row.
        val row = page.getPageRows().single()
        val column = child(row, 0) as PageColumn
        val panel = child(column, 0) as PagePanel
        assertEquals("p1", panel.dspZMLId)
        // Inside a panel the tags pr and pc become a PageRow and its column, so the text sits two
        // levels below the panel.
        val innerColumn = child(child(panel, 0) as PageRow, 0)
        val text = child(innerColumn, 0) as PageText
        assertEquals("Hello", text.value)
        assertEquals("t1", text.elementId)
        assertEquals(Color.GREEN, text.textStyle.textColor)
        assertTrue(text.textStyle.isBold)
        assertEquals("Go", (child(innerColumn, 1) as PageButton).buttonText)
    }

    @Test
    fun rendersSearchElementIntoViews() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val zml = """<zml><layout><row><column><search id="s1" placeholder="Find a record" /></column></row></layout></zml>"""
        // With only one element on the page, getSingleElementInstance returns that element; the
        // stacked page in the last test, with two elements, gives null.
        val search = ZMLUtil.getSingleElementInstance(ZMLParser.getZMLPage(zml, properties)) as PageSearch

        val typefaceProvider = object : TypefaceProvider {
            // Returning null means the layout gets no custom typeface.
            override fun getTextTypeface(context: Context?, fontInfo: FontInfo?): Typeface? = null
        }
        val layout = SearchElementLayout(context, search, typefaceProvider)
        val queries = mutableListOf<String>()
        layout.searchQueryListener = object : SearchElementLayout.SearchQueryListener {
            override fun onSearchQueryEntered(query: String) {
                queries.add(query)
            }
        }
        // The params are set before measuring because the layout is measured here on its own, with
        // no parent to supply them.
        layout.setLayoutParams(VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The width is fixed at 600 and the height is unspecified, so the height comes from the
        // content alone; the asserts below check both.
        layout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        val editText = layout.findViewById<EditText>(R.id.searchEditText)!!
        assertEquals("Find a record", editText.hint.toString())
        assertEquals(600, layout.measuredWidth)
        assertTrue(layout.measuredHeight > 0)

        editText.setText("invoice 42")
        // A click on the search button sends the edit text's current text to the listener once,
        // and it arrives unchanged.
        layout.findViewById<ImageView>(R.id.search_button)!!.performClick()
        assertEquals(listOf("invoice 42"), queries)
    }

    @Test
    fun layoutTypesAndMalformedMarkup() {
        // A stacked layout (any deviceConfig other than "actual") gives one row per column element.
        val stacked = """
            <zml><layout deviceConfig="mobile"><row>
              <column><search id="a" /></column><column><search id="b" /></column>
            </row></layout></zml>
        """.trimIndent()
        val page = ZMLParser.getZMLPage(stacked, properties)
        // Two columns in one row become two rows, and the layout type is reported as "stacked",
        // not "mobile".
        assertEquals(2, page.getPageRows().size)
        assertEquals("stacked", page.layoutType)
        // With more than one element on the page there is no single element, so this is null.
        assertNull(ZMLUtil.getSingleElementInstance(page))

        // Markup that is not well formed fails with a ZMLException, not an empty page.
        try {
            // The row is never closed, so the document does not parse; the exception carries code
            // 501.
            ZMLParser.getZMLPage("<zml><layout><row></layout>", properties)
            fail("Malformed ZML must not parse")
        } catch (e: ZMLException) {
            assertEquals(501, e.code)
        }

        // In an update, an element with broken markup is skipped while the others are replaced.
        ZMLParser.parseUpdatedZMLForElements(
            page,
            """{"a": "<search id=\"a\" placeholder=\"new\" />", "b": "<search"}""",
            listOf(RelatedElement("a", "search"), RelatedElement("b", "search")),
            properties
        )
        // Each stacked row holds one column holding one search, so each element is reached through
        // child(child(row, 0), 0).
        val first = child(child(page.getPageRows()[0], 0), 0) as PageSearch
        val second = child(child(page.getPageRows()[1], 0), 0) as PageSearch
        // Element a parsed, so it was replaced and now has the new placeholder.
        assertEquals("new", first.placeholderValue)
        // Element b's truncated markup was skipped, so it keeps the empty placeholder it had with
        // no placeholder attribute.
        assertEquals("", second.placeholderValue)
        // "yes" is not read as true.
        assertFalse(ZMLUtil.toBoolean("yes"))
    }
}
