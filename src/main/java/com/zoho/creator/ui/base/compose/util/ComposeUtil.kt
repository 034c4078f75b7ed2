/*
 * Turns HTML into AnnotatedStrings whose links are tinted with theme_color_one, and draws
 * clickable action-bar text in the icon font family. One HTML helper takes a caller's link
 * listener. The other builds its own listener, which sends URL links to
 * ZCBaseUtil.handleExternalURL when the composition's context is an AppCompatActivity.
 */
package com.zoho.creator.ui.base.compose.util

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.compose.typography.TypographyManager

object ComposeUtil {

    @Composable
    fun getAnnotatedStringFromHtml(
        text: String,
        linkInteractor: LinkInteractionListener? = null
    ): AnnotatedString {
        // With a null linkInteractor, link clicks are left to Compose's default link handling.
        return AnnotatedString.fromHtml(
            text,
            linkStyles = TextLinkStyles(SpanStyle(color = colorResource(id = R.color.theme_color_one))),
            linkInteractor
        )
    }

    @Composable
    fun getAnnotatedStringFromHtmlWithCustomListener(
        text: String
    ): AnnotatedString {
        // The check below tests this exact context object. A ContextWrapper around an activity
        // fails it and leaves the listener null.
        val activity = LocalContext.current
        val linkInteractor: LinkInteractionListener?
        if (activity is AppCompatActivity) {
            // Keying on the activity reuses one listener across recompositions and builds a new
            // one only when the activity instance changes.
            linkInteractor = remember(key1 = activity) {
                LinkInteractionListener {
                    // Link annotations other than Url, such as LinkAnnotation.Clickable, are
                    // ignored by this listener.
                    if (it is LinkAnnotation.Url) {
                        ZCBaseUtil.handleExternalURL(
                            activity,
                            it.url,
                            -1,
                            null,
                            ZCOpenUrl.WindowType.NEW_WINDOW
                        )
                    }
                }
            }
        } else {
            linkInteractor = null
        }
        return AnnotatedString.fromHtml(
            text,
            linkStyles = TextLinkStyles(SpanStyle(color = colorResource(id = R.color.theme_color_one))),
            linkInteractor
        )
    }

    @Composable
    fun ActionBarFontIconText(text: String, onClick: () -> Unit) {
        // IntrinsicSize.Max sizes the text to its content. Because clickable comes before padding,
        // the 10dp horizontal and 5dp vertical padding falls inside the touch area.
        Text(
            text = text,
            modifier = Modifier
                .width(IntrinsicSize.Max).height(IntrinsicSize.Max)
                .clickable(
                    onClick = onClick
                )
                .padding(horizontal = 10.dp, vertical = 5.dp),
            fontFamily = TypographyManager.fontIconFamily,
            textAlign = TextAlign.Center,
        )
    }

}
