package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Returns the state's current value; callers reading it inside composition recompose when it
 * changes.
 */
private fun readComparisonCardValue(
    uiState: MutableState<ZIotComparisonCardValueState>
): ZIotComparisonCardValueState = uiState.value

// Opens the card details in portrait mode unless the shown value is the "--" placeholder
private fun comparisonCardClickFalse(
    colors: String?,
    onCardClick: (widgetId: String?, url: String?, measureId: String?, measureDataId: String?, cardTitle: String?, isLandscape: Boolean?, referer: String?, aggregation: String?) -> Unit,
    aWidget: ZIotImageComparisonCardWidget
) {
    // "--" means no value is shown, so the click does nothing.
    if (colors != "--") {
        // Reads only the first measure; measureData must not be empty or indexing throws.
        onCardClick.invoke(
            aWidget.id,
            "",
            aWidget.measureData[0].measureId,
            aWidget.measureData[0].measureDataId,
            aWidget.name,
            false,
            "",
            aWidget.measureData[0].aggregation
        )
    }
}

// Opens the card details in landscape mode unless the shown value is the "--" placeholder
private fun comparisonCardClickTrue(
    colors: String?,
    onCardClick: (widgetId: String?, url: String?, measureId: String?, measureDataId: String?, cardTitle: String?, isLandscape: Boolean?, referer: String?, aggregation: String?) -> Unit,
    aWidget: ZIotImageComparisonCardWidget
) {
    if (colors != "--") {
        onCardClick.invoke(
            aWidget.id,
            "",
            aWidget.measureData[0].measureId,
            aWidget.measureData[0].measureDataId,
            aWidget.name,
            true,
            "",
            aWidget.measureData[0].aggregation
        )
    }
}

fun getImagePerspectiveColor(
    aWidget: ZIotImageComparisonCardWidget,
    cardValue: ZIotComparisonCardValueState.Success,
    isTextBlack: Boolean
): Color {
    // Picks the colour by the widget's perspective: for "positive" a delta of "+1" is shown green
    // and anything else red, for any other perspective the two are swapped. When the text is not
    // black the result is always white.
    val color = when (aWidget.comparison.perspective) {
        "positive" -> {
            when {
                // Only the exact string "+1" counts as a rise; null, "-1", "0" or any other text
                // falls to the else branch.
                cardValue.data.deltaValue == "+1" -> {
                    if (isTextBlack) Color(0xFF187A39) else Color.White
                }

                else -> {
                    if (isTextBlack) Color.Red else Color.White
                }
            }
        }

        else -> {
            when {
                cardValue.data.deltaValue == "+1" -> {
                    if (isTextBlack) Color.Red else Color.White
                }

                else -> {
                    if (isTextBlack) Color(0xFF187A39) else Color.White
                }
            }
        }
    }
    return color
}
