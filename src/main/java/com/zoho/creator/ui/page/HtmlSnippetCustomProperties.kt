/*
 * An empty ComponentCustomProperties subclass that adds nothing beyond the base class.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.ui.base.ComponentCustomProperties

class HtmlSnippetCustomProperties : ComponentCustomProperties() {



}
