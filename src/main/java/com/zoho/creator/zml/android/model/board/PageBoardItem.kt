/*
 * Panel type held as the single boardItem of a PageBoardLayout.
 */
package com.zoho.creator.zml.android.model.board

import com.zoho.creator.zml.android.model.PagePanel

class PageBoardItem : PagePanel()
