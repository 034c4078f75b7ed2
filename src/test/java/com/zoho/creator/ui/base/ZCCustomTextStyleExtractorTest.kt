/*
 * Checks that ZCCustomTextStyleExtractor maps font flavor names to ZCCustomTextStyle values:
 * SemiBold to SEMI_BOLD and Regular to NORMAL. A name with different casing, or an unknown name,
 * gives null.
 */
package com.zoho.creator.ui.base

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZCCustomTextStyleExtractorTest {

    @Test
    fun fontFamilyFlavorResolvesToTheCustomTextStyle() {
        val extractor = ZCCustomTextStyleExtractor.getInstance()
        assertSame(ZCCustomTextStyle.SEMI_BOLD, extractor.getTextStyle("SemiBold"))
        assertSame(ZCCustomTextStyle.NORMAL, extractor.getTextStyle("Regular"))
        // Names are matched exactly; anything else gives no style.
        assertNull(extractor.getTextStyle("semibold"))
        // An unlisted flavor also gives null, not a default style.
        assertNull(extractor.getTextStyle("Heavy"))
    }
}
