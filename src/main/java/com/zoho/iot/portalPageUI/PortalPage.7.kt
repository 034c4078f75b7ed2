package com.zoho.iot.portalPageUI

import android.graphics.Typeface
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.zoho.iot.R

@Composable
fun HtmlText(htmlText: String, selected : Boolean) {
    // TextView takes colours as ARGB ints, so the theme colours are converted here.
    val defaultTextColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val selectedItem = MaterialTheme.colorScheme.primary.toArgb()
    val context = LocalContext.current
    // Keyed on htmlText, so the markup is parsed again only when the string changes, not on every
    // recomposition.
    val spannedText = remember(htmlText) { HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    Row(
        modifier = Modifier,
        horizontalArrangement =Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A TextView displays the Spanned from HtmlCompat, including its colour and face spans.
        AndroidView(
            modifier = Modifier.weight(.2f),
            factory = {
                TextView(context).apply {
                    setTextColor(if(!selected) defaultTextColor else selectedItem)
                }
            },

            update = {
                it.setText(spannedText)
                it.typeface = Typeface.create("roboto", Typeface.BOLD)
                it.setTextSize(17.toFloat())
            },

            )
    }

}

@Composable
fun HtmlNavigationMenu(htmlText: String, selected: Boolean) {
    val context = LocalContext.current
    // Parsed once per distinct htmlText; recompositions with the same string reuse this result.
    val spannedText = remember(htmlText) { HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    val defaultTextColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val selectedItem = MaterialTheme.colorScheme.primary.toArgb()
    Row(verticalAlignment = Alignment.Top) {
        // Weight 1f gives the text all the row width left over.
        AndroidView(
            modifier=Modifier.weight(1f),
            factory = {
                TextView(context).apply {
                    setTextColor(if(!selected) defaultTextColor else selectedItem)
                }
            },
            update = {
                // Selected entries use the bold font, others the medium one
                it.typeface = if (selected) {
                    ResourcesCompat.getFont(it.context, R.font.roboto_bold)
                } else {
                    ResourcesCompat.getFont(it.context, R.font.roboto_medium)
                }
                it.setText(spannedText)
                it.setTextSize(17.toFloat())
            },
        )
    }
}

@Composable
fun RenderHTML() {
    // Sample markup showing font colour, face and size attributes.
    val htmlText = "<font color='#FF5733' face = 'roboto' size = '17'>Orange Text</font> and <font color='blue' face = 'monospace' size = '6'>Blue Text</font>"
    HtmlText(htmlText, false)

}
