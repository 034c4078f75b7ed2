/*
 * Board header panel that adds nothing beyond PagePanel.
 */
package com.zoho.creator.zml.android.model.board

import com.zoho.creator.zml.android.model.PagePanel

class PageBoardHeader : PagePanel()
