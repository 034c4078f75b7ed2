package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableStateOf

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.iot.IOTDelegate

import org.json.JSONObject

/**
 * Builds the image card widget for a style name; any unrecognised style yields an empty widget
 * instead of throwing, so a new style must get its own branch here to render.
 */
fun getImageCardWidgetDataFlow(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    isHideTitle: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false,
    globalPeriodKey: String,
    instanceImageString: String = ""
): ZIotImageCardWidget {
    // Every known branch starts in Loading with isError false and showImage false, so image and
    // value fetches must run after construction to fill them in.
    when (widgetStyle) {
        "simple_image" -> {

            return ZIotSimpleImageCardWidget(
                widgetName = widgetName,
                cardColorCondition = getStaticCardColorCondition(getAdvancedOptions(widgetConfig)),
                measuresDataList = getCardMeasureDataList(widgetConfig),
                periodObject = getCardPeriodData(
                    widgetConfig,
                    isLive
                ),
                isHideTitle = isHideTitle,
                isError = false,
                isShow = isShow,
                is_live = isLive,
                id = widgetId,
                recordId = recordId,
                imageState = ZIotImageFileState.Loading,
                description = getDescription(widgetConfig),
                imageObject = getImageObject(widgetConfig),
                advancedOptionData = getAdvancedOptions(widgetConfig),
                dial_entity = getDialEntityObject(widgetConfig),
                is_global_period = isGlobalPeriod,
                widget_style = widgetStyle,
                showImage = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageString = instanceImageString
            )
        }

        "image_with_metrics" -> {

            return ZIotImageWithMetricCardWidget(
                widgetName = widgetName,
                measuresDataList = getCardMeasureDataList(widgetConfig),
                periodObject = mutableStateOf(
                    getCardPeriodData(
                        widgetConfig,
                        isLive
                    )
                ),
                cardColorCondition = mutableStateOf(getStaticCardColorCondition(getAdvancedOptions(widgetConfig))),
                isError = false,
                isShow = isShow,
                is_live = isLive,
                id = widgetId,
                recordId = recordId,
                value = mutableStateOf(ZIotImageCardValueState.Loading),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                advancedOptionData = getAdvancedOptions(widgetConfig),
                dial_entity = getDialEntityObject(widgetConfig),
                is_global_period = isGlobalPeriod,
                widget_style = widgetStyle,
                showImage = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageString = instanceImageString
            )
        }

        "image_with_string_metrics" -> {
            // This style takes its advanced options and colour condition from the text-card
            // parser, not getAdvancedOptions, because its value is text rather than numeric.
            return ZIotImageWithStringMetricCardWidget(
                widgetName = widgetName,
                cardColorCondition = mutableStateOf(
                    getStaticCardColorCondition(
                        getTextCardAdvancedOptions(
                            widgetConfig
                        )
                    )
                ),
                isError = false,
                isShow = isShow,
                is_live = isLive,
                id = widgetId,
                recordId = recordId,
                uiType = getUiType(widgetConfig),
                value = mutableStateOf(ZIotTextCardValueState.Loading),
                measuresDataList = getCardMeasureDataList(widgetConfig),
                advancedOptionData = getTextCardAdvancedOptions(widgetConfig),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                dial_entity = getDialEntityObject(widgetConfig),
                is_global_period = isGlobalPeriod,
                widget_style = widgetStyle,
                showImage = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageString = instanceImageString
            )
        }

        "image_with_comparison_metrics" -> {
            // Only the comparison style is given globalPeriodKey; the other styles receive
            // isGlobalPeriod alone. Its record id parameter is spelled recordID.
            return ZIotImageComparisonCardWidget(
                widgetName = widgetName,
                value = mutableStateOf(ZIotComparisonCardValueState.Loading),
                measuresDataList = getCardMeasureDataList(widgetConfig),
                periodObject = mutableStateOf(
                    getCardPeriodData(
                        widgetConfig,
                        isLive
                    )
                ),
                dial_entity = getDialEntityObject(widgetConfig),
                comparisonDetails = getComparisonDetails(widgetConfig),
                id = widgetId,
                recordID = recordId,
                isError = false,
                cardColorCondition = mutableStateOf(
                    getStaticCardColorCondition(
                        getAdvancedOptions(
                            widgetConfig
                        )
                    )
                ),
                isShow = isShow,
                is_live = isLive,
                advancedOptionData = getAdvancedOptions(widgetConfig),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                is_global_period = isGlobalPeriod,
                widget_style = widgetStyle,
                showImage = mutableStateOf(false),
                globalPeriodState = globalPeriodKey,
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageString = instanceImageString
            )
        }

    }
    // Fallback for unmatched styles: blank title and no config parsing, so a bad style never fails
    // on the config contents.
    return EmptyImageCardWidget(
        id = widgetId,
        recordId = recordId,
        is_global_period = isGlobalPeriod,
        title = "",
        widget_style = widgetStyle,
        isShow = isShow
    )
}

/**
 * A missing "image" object gives empty name and id rather than null. imageString always starts
 * empty and is filled once the file is fetched.
 */
fun getImageObject(widgetConfig: JSONObject): ImageObject {
    val imageJsonObject =
        widgetConfig.optJSONObject("image")
    return ImageObject(
        name = imageJsonObject?.optString("name") ?: "",
        fileId = imageJsonObject?.optString("id") ?: "",
        imageString = ""
    )
}

/**
 * Returns an empty string when "description" is absent.
 */
fun getDescription(widgetConfig: JSONObject): String {
    return widgetConfig.optString("description")
}

/**
 * Builds an authorised icon URL, for example id "42" gives BASE_URL followed by files/icon/42. A
 * null appRoute puts the text "null" into the URL, and the token is read when this is called, so
 * call it again after the token changes.
 */
fun getImageLoader(imageId: String): GlideUrl {
    return GlideUrl(
        "${IOTDelegate.appRoute?.BASE_URL}files/icon/$imageId",
        LazyHeaders.Builder().addHeader(
            "Authorization", "Zoho-oauthtoken ${
                IOTDelegate.tokenValue
            }"
        ).build()
    )
}
