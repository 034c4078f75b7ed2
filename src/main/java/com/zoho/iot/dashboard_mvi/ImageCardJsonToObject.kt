/*
 * Turns a widget's JSON config into an image-card widget object, picking the concrete type from
 * the style string. Four styles map to specific widget classes, and any other style gives an
 * EmptyImageCardWidget. Every built widget starts with its image and value states at Loading and
 * its live stream off, so later code has to fill them in. getImageObject and getDescription read
 * single fields from the config. getImageLoader builds an authorised Glide request for an image
 * id.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableStateOf

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.iot.IOTDelegate

import org.json.JSONObject

/**
 * isLive is passed on to getCardPeriodData, and instanceImageString becomes instanceImageCode.
 * globalPeriodKey is used only by the comparison variant. For every matched style, isExpand is
 * fixed to false, and set_instance_image is read with optBoolean, so a missing key gives false.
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
    // Each matched branch returns at once, so control reaches the fallback below only when no
    // style matches. Matching is exact and case-sensitive.
    when (widgetStyle) {
        "simple_image" -> {

            // Unlike the other variants, period and color are plain values here rather than state
            // holders. Only this variant receives description and isTitleHide.
            return ZIotSimpleImageCardWidget(
                name = widgetName,
                color = getStaticCardColorCondition(getAdvancedOptions(widgetConfig)),
                measureData = getCardMeasureDataList(widgetConfig),
                period = getCardPeriodData(
                    widgetConfig,
                    isLive
                ),
                isTitleHide = isHideTitle,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                id = widgetId,
                recordId = recordId,
                imageState = ZIotImageFileState.Loading,
                description = getDescription(widgetConfig),
                imageObject = getImageObject(widgetConfig),
                advancedOptions = getAdvancedOptions(widgetConfig),
                entityObject = getDialEntityObject(widgetConfig),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageCode = instanceImageString
            )
        }

        "image_with_metrics" -> {

            // period and color are wrapped in Compose state so that reassigning them recomposes
            // readers. cardValue starts at ZIotImageCardValueState.Loading.
            return ZIotImageWithMetricCardWidget(
                name = widgetName,
                measureData = getCardMeasureDataList(widgetConfig),
                period = mutableStateOf(
                    getCardPeriodData(
                        widgetConfig,
                        isLive
                    )
                ),
                color = mutableStateOf(getStaticCardColorCondition(getAdvancedOptions(widgetConfig))),
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                id = widgetId,
                recordId = recordId,
                cardValue = mutableStateOf(ZIotImageCardValueState.Loading),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                advancedOptions = getAdvancedOptions(widgetConfig),
                entityObject = getDialEntityObject(widgetConfig),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageCode = instanceImageString
            )
        }

        "image_with_string_metrics" -> {
            // Color and advancedOptions come from getTextCardAdvancedOptions, not
            // getAdvancedOptions. This variant has no period, and it adds uiType and a text-card
            // Loading value.
            return ZIotImageWithStringMetricCardWidget(
                name = widgetName,
                color = mutableStateOf(
                    getStaticCardColorCondition(
                        getTextCardAdvancedOptions(
                            widgetConfig
                        )
                    )
                ),
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                id = widgetId,
                recordId = recordId,
                uiType = getUiType(widgetConfig),
                cardValue = mutableStateOf(ZIotTextCardValueState.Loading),
                measureData = getCardMeasureDataList(widgetConfig),
                advancedOptions = getTextCardAdvancedOptions(widgetConfig),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                entityObject = getDialEntityObject(widgetConfig),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = mutableStateOf(false),
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageCode = instanceImageString
            )
        }

        "image_with_comparison_metrics" -> {
            // This is the only branch that passes comparison details and globalPeriodKey.
            // cardValue starts at ZIotComparisonCardValueState.Loading.
            return ZIotImageComparisonCardWidget(
                name = widgetName,
                cardValue = mutableStateOf(ZIotComparisonCardValueState.Loading),
                measureData = getCardMeasureDataList(widgetConfig),
                period = mutableStateOf(
                    getCardPeriodData(
                        widgetConfig,
                        isLive
                    )
                ),
                entityObject = getDialEntityObject(widgetConfig),
                comparison = getComparisonDetails(widgetConfig),
                id = widgetId,
                recordId = recordId,
                isExpand = false,
                color = mutableStateOf(
                    getStaticCardColorCondition(
                        getAdvancedOptions(
                            widgetConfig
                        )
                    )
                ),
                isShow = isShow,
                isLive = isLive,
                advancedOptions = getAdvancedOptions(widgetConfig),
                imageState = ZIotImageFileState.Loading,
                imageObject = getImageObject(widgetConfig),
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = mutableStateOf(false),
                globalPeriodKey = globalPeriodKey,
                setInstanceImage = widgetConfig.optBoolean("set_instance_image"),
                instanceImageCode = instanceImageString
            )
        }

    }
    // The fallback for unknown styles keeps the identifiers and visibility but has a blank name.
    return EmptyImageCardWidget(
        id = widgetId,
        recordId = recordId,
        isGlobalPeriod = isGlobalPeriod,
        name = "",
        widgetType = widgetStyle,
        isShow = isShow
    )
}

/**
 * optJSONObject gives null when "image" is missing or is not an object, and the elvis then yields
 * "". optString already returns "" for missing keys. For example, {"image":{"id":"42"}} gives name
 * "" and imageId "42". description is always "".
 */
fun getImageObject(widgetConfig: JSONObject): ImageObject {
    val imageJsonObject =
        widgetConfig.optJSONObject("image")
    return ImageObject(
        name = imageJsonObject?.optString("name") ?: "",
        imageId = imageJsonObject?.optString("id") ?: "",
        description = ""
    )
}

/**
 * optString returns "" when the key is absent.
 */
fun getDescription(widgetConfig: JSONObject): String {
    return widgetConfig.optString("description")
}

/**
 * Appends files/icon/<imageId> to BASE_URL, so BASE_URL must end with a slash. The header value is
 * fixed from IOTDelegate.tokenValue when this runs, so a built GlideUrl does not see a later
 * token.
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
