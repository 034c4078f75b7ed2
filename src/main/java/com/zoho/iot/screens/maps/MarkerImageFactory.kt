/*
 * A Compose-hosting Android view whose Content is empty, so it renders nothing. @JvmOverloads
 * generates the one-, two- and three-argument view constructors.
 */
package com.zoho.iot.screens.maps

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

class MarkerImageFactory @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attributeSet, defStyleAttr) {

    @Composable
    override fun Content() {
    }
}
