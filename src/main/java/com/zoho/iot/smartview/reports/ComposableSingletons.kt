/*
 * Holds prebuilt composable lambdas (icons, Previous/Next button contents and short labels) that
 * the reports screen can pass into content slots. Because they are vals of an object, each lambda
 * is created once on first access, and every caller gets the same instance across recompositions.
 * Lambdas typed RowScope.() -> Unit can only run inside a RowScope, such as a Button's content,
 * while the () -> Unit ones fit receiver-less slots.
 */
package com.zoho.iot.smartview.reports

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

/**
 * Static composable content (icons and labels) used by the analytics reports screen.
 */
internal object ComposableSingletons {

    // Back chevron icon.
    val iconChevronLeft: @Composable (() -> Unit) = {
        Icon(painter = painterResource(R.drawable.cheveron_left), contentDescription = "")
    }

    // Menu icon.
    val iconMenu: @Composable (() -> Unit) = {
        Icon(painter = painterResource(R.drawable.iot_menu), contentDescription = "")
    }

    // File download icon.
    val iconFileDownload: @Composable (() -> Unit) = {
        Icon(painter = painterResource(R.drawable.file_download), contentDescription = "")
    }

    // Previous button content, in primary and gray variants.
    val textButtonPreviousPrimary: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.KeyboardDoubleArrowLeft, contentDescription = "Previous")
        Spacer(Modifier.width(4.dp))
        Text(text = "Previous", color = md_theme_light_primary, fontWeight = FontWeight.Medium)
    }
    /**
     * Tints both the icon and the label gray, whereas the primary variant colors only the text and
     * leaves the Icon at its default tint, the current LocalContentColor.
     */
    val textButtonPreviousGray: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.KeyboardDoubleArrowLeft, contentDescription = "Previous", tint = Color.Gray)
        Spacer(Modifier.width(4.dp))
        Text(text = "Previous", color = Color.Gray, fontWeight = FontWeight.Medium)
    }
    // Next button content, in primary and gray variants.
    val textButtonNextPrimary: @Composable RowScope.() -> Unit = {
        Text(text = "Next", color = md_theme_light_primary, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(4.dp))
        Icon(imageVector = Icons.Filled.KeyboardDoubleArrowRight, contentDescription = "Next")
    }
    /**
     * Reverses the Previous order: label first, then a 4 dp gap, then the right-pointing arrow, so
     * the arrow sits on the outer edge of the button.
     */
    val textButtonNextGray: @Composable RowScope.() -> Unit = {
        Text(text = "Next", color = Color.Gray, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(4.dp))
        Icon(imageVector = Icons.Filled.KeyboardDoubleArrowRight, contentDescription = "Next", tint = Color.Gray)
    }

    /**
     * Draws the same drawable as iconChevronLeft, but is a separate lambda instance, so the two
     * are not the same object.
     */
    val iconChevronLeftAlt: @Composable (() -> Unit) = {
        Icon(painter = painterResource(R.drawable.cheveron_left), contentDescription = "")
    }
    /**
     * Same drawable as iconMenu, held as its own lambda instance.
     */
    val iconMenuAlt: @Composable (() -> Unit) = {
        Icon(painter = painterResource(R.drawable.iot_menu), contentDescription = "")
    }
    /**
     * Text gets no explicit color, so it takes the content color of the enclosing slot.
     */
    val exportText: @Composable RowScope.() -> Unit = {
        Text(text = "Export")
    }

    val cancelText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Has no RowScope receiver, so it fits receiver-less slots such as a title.
     */
    val exportReportText: @Composable (() -> Unit) = {
        Text(text = "Export Report")
    }

    /**
     * Receiver-less, so it can serve as a text field's label slot.
     */
    val passwordText: @Composable (() -> Unit) = {
        Text(text = "Password")
    }
}
