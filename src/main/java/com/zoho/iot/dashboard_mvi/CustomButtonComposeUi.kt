/*
 * Draws a card widget holding a three-column grid of buttons, and runs each button's action based
 * on its buttonAction string. A button can open a URL in a browser, pass its extension payload to
 * the caller, or navigate within the app. If a button's navigationInfo JSON has an enabled
 * confirmation_info, the click is held in two remembered state values and a dialog is shown; the
 * action runs only after the user confirms. Navigation parses that JSON with toNavigationInfo into
 * a CustomButtonNavigationInfo, then picks a destination by module type and view mode, using the
 * controller stored in IotNavControllerHolder.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri

import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.main.nav_requestors.EntitySpecificNavigationRequestMeta
import com.zoho.iot.main.nav_requestors.OverallRecordParamRequest
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.ZohoIotDestinations

import org.json.JSONObject

/**
 * Renders the widget described by data and handles its clicks itself, except for "sigma" buttons,
 * whose sigmaExtensionDataClass is passed to onSigmaClick for the caller to handle.
 */
@Composable
fun CustomButtonComposeUi(
    data: CustomButtonDataClass,
    onSigmaClick: (SigmaExtensionDataClass) -> Unit
) {
    val context = LocalContext.current
    // These two values are set together when a click needs confirmation, and cleared together on
    // every dialog outcome. Because they use remember, they survive recomposition but reset if the
    // composable leaves composition.
    var pendingButtonAction by remember { mutableStateOf<CustomButtonListData?>(null) }
    var pendingConfirmation by remember { mutableStateOf<ConfirmationInfoData?>(null) }

    // The match is exact and case-sensitive. Any other buttonAction value does nothing beyond the
    // log line.
    val executeButtonAction: (CustomButtonListData) -> Unit = { item ->
        Log.e("onButtonClick", "-----${item.buttonInfoData.buttonAction}")
        when (item.buttonInfoData.buttonAction) {
            "url" -> openUrlInDefaultBrowser(context, item.buttonInfoData.url)
            "sigma" -> {
                Log.e("urlData","-----${item.buttonInfoData}")
                onSigmaClick(item.buttonInfoData.sigmaExtensionDataClass)
            }
            "navigation_modules" -> handleNavigationModulesAction(item)
        }
    }

    // The gradient needs both the transition flag and a paletteMode of exactly "gradient". For
    // example, with the flag on and any other mode, the card uses a solid picker color derived
    // from staticColor. With the flag off, colorConfig is ignored and the theme's inverseSurface
    // is used.
    val colorTransitionEnabled = data.viewConfigDataClass.advancedOptionDataClass.colorTransitionEnabled
    val isGradient = colorTransitionEnabled &&
            data.viewConfigDataClass.advancedOptionDataClass.colorConfig.paletteMode == "gradient"

    val staticColor = data.viewConfigDataClass.advancedOptionDataClass.colorConfig.staticColor
    val containerColor = when {
        // The card is transparent so that the gradient painted on the Column below can show
        // through it.
        isGradient -> Color.Transparent
        colorTransitionEnabled -> getpickerTheme(staticColor)
        else -> MaterialTheme.colorScheme.inverseSurface
    }

    CommonCard(containerColor = containerColor) {

        // Only in gradient mode does the Column fill the width and paint a vertical gradient built
        // from staticColor; otherwise it keeps a plain Modifier.
        Column(
            modifier = if (isGradient){
                Modifier.fillMaxWidth()
                    .background( Brush.verticalGradient(getGradientTheme(data.viewConfigDataClass.advancedOptionDataClass.colorConfig.staticColor)))
            } else{Modifier},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WidgetCommonHeader(data.name)
            // The height grows in steps of three because each row holds three buttons. For
            // example, 5 buttons make two rows and get 130.dp. A count of 0 or more than 12 falls
            // to the else branch and gets 300.dp; past 12 buttons, the lazy grid scrolls within
            // that height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.height(
                    when {
                        data.viewConfigDataClass.customButtonList.size in 1..3 -> 60.dp
                        data.viewConfigDataClass.customButtonList.size in 4..6 -> 130.dp
                        data.viewConfigDataClass.customButtonList.size in 7..9 -> 180.dp
                        data.viewConfigDataClass.customButtonList.size in 10..12 -> 230.dp
                        else -> {
                            300.dp
                        }
                    }
                )
                    .padding(
                        horizontal = 12.dp,
                        vertical = 4.dp
                    ),
                reverseLayout = false,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val customButtonList = data.viewConfigDataClass.customButtonList
                // Buttons are built by index over customButtonList. Each one's background comes
                // from parsing its customColor string with the platform color parser.
                items(customButtonList.size) {
                    val item = customButtonList[it]
                    Button(
                        onClick = {
                            // Buttons with a confirmation ask first; the action runs from the dialog
                            val confirmation = item.navigationInfo.toConfirmationInfo()
                            if (confirmation != null) {
                                // Both values are set before the next recomposition, so the dialog
                                // below appears because pendingConfirmation is now non-null, and
                                // it knows which item to run.
                                pendingButtonAction = item
                                pendingConfirmation = confirmation
                            } else {
                                executeButtonAction(item)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(
                                android.graphics.Color.parseColor(
                                    item.customColor
                                )
                            )
                        )
                    ) {
                        // The label is forced to white on a single line, with an ellipsis if it is
                        // too long for the one-third-width cell.
                        Text(
                            text = item.buttonInfoData.name,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall.copy(color = Color.White)
                        )
                    }
                }
            }

            // The dialog exists only while pendingConfirmation is non-null. The confirm handler
            // copies the pending item before clearing both values, so the action still runs after
            // the dialog closes. Cancelling or tapping outside clears both values and runs
            // nothing.
            pendingConfirmation?.let { confirmationInfo ->
                AlertDialog(
                    onDismissRequest = {
                        pendingButtonAction = null
                        pendingConfirmation = null
                    },
                    confirmButton = {
                        TextButton(onClick = {
                            val clickedItem = pendingButtonAction
                            pendingButtonAction = null
                            pendingConfirmation = null
                            clickedItem?.let { executeButtonAction(it) }
                        }) {
                            Text(confirmationInfo.confirmButtonLabel)
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = {
                            pendingButtonAction = null
                            pendingConfirmation = null
                        }) {
                            Text(confirmationInfo.cancelButtonLabel)
                        }
                    },
                    text = {
                        Text(confirmationInfo.message)
                    }
                )
            }

        }
    }
}

private fun openUrlInDefaultBrowser(context: Context, rawUrl: String) {
    if (rawUrl.isBlank()) {
        Log.e("CustomButtonUrl", "URL is empty")
        return
    }

    val normalizedUrl = if (
        rawUrl.startsWith("http://", ignoreCase = true) ||
        rawUrl.startsWith("https://", ignoreCase = true)
    ) {
        rawUrl
    } else {
        "https://$rawUrl"
    }

    val uri = normalizedUrl.toUri()
    val browserIntent = Intent(Intent.ACTION_VIEW, uri).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context launches the browser in
        // its own task.
        if (context !is Activity) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    // resolveActivity returns null when no installed app handles the intent. In that case the URL
    // is logged instead of calling startActivity, which would throw ActivityNotFoundException.
    if (browserIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(browserIntent)
    } else {
        Log.e("CustomButtonUrl", "No browser found for URL: $normalizedUrl")
    }
}

/**
 * Without a stored nav controller, nothing can navigate, so the click is logged and ignored.
 * Unknown module types, and missing required ids in any branch, also end without navigating and
 * without logging.
 */
private fun handleNavigationModulesAction(item: CustomButtonListData) {
    val navController = IotNavControllerHolder.navController ?: run {
        Log.e("CustomButtonNav", "NavController unavailable for custom button navigation")
        return
    }
    val navigationInfo = item.navigationInfo.toNavigationInfo()
    val buttonName = item.buttonInfoData.name

    // moduleType has already been trimmed and lowercased by toNavigationInfo. The "module" case is
    // split further by viewMode.
    when (navigationInfo.moduleType) {
        "module" -> {
            Log.e("module_viewMode", "--- ${navigationInfo.viewMode}")
            when (navigationInfo.viewMode) {
                "custom_view" -> {
                    // A custom view needs both its id and the module api name. The screen title
                    // uses the custom view label, falling back to the button name when the label
                    // is blank.
                    if (navigationInfo.customViewId.isNotBlank() && navigationInfo.moduleApiName.isNotBlank()) {
                        val requestMeta = OverallRecordParamRequest(
                            apiName = navigationInfo.moduleApiName,
                            menuId = navigationInfo.customViewId,
                            startDestination = RecordsStartDestination.DashBoard,
                            name = navigationInfo.customViewLabel.ifBlank { buttonName }
                        )
                        navController.navigate(requestMeta)
                    }
                }
                "instance" -> {
                    if (
                        navigationInfo.instanceId.isNotBlank() &&
                        navigationInfo.moduleApiName.isNotBlank()
                    ) {
                        // The title becomes a path segment of the route string, so it is encoded
                        // to keep slashes and spaces from splitting the route. For example, "Pump
                        // A/B" becomes "Pump%20A%2FB".
                        val recordTitle = Uri.encode(
                            buttonName.ifBlank { navigationInfo.moduleApiName }
                        )
                        navController.navigate(
                            "record_details/${navigationInfo.instanceId}/${navigationInfo.moduleApiName}/$recordTitle/${RecordsStartDestination.DashBoard}"
                        )
                    }
                }
                else -> {
                    // Any other view mode, including an empty one, opens the module's record list.
                    // When entityId is blank, menuId falls back to the module api name.
                    if (navigationInfo.moduleApiName.isNotBlank()) {
                        val requestMeta = OverallRecordParamRequest(
                            apiName = navigationInfo.moduleApiName,
                            menuId = navigationInfo.entityId.ifBlank {
                                navigationInfo.moduleApiName
                            },
                            startDestination = RecordsStartDestination.DashBoard,
                            name = buttonName
                        )
                        navController.navigate(requestMeta)
                    }
                }
            }
        }
        "maps" -> navController.navigate(RootScreen.Maps.route + "/${ZohoIotDestinations.Dashboard}")
        "reports" -> {
            // A report is opened only when an entity id is present, and the button name is used as
            // the report name.
            if (navigationInfo.entityId.isNotBlank()) {
                val requestMeta = ReportDetailRequestMeta(
                    reportId = navigationInfo.entityId,
                    reportName = buttonName,
                    callerDeeplinkType = ZohoIotDestinations.Dashboard
                )
                navController.navigate(requestMeta)
            }
        }
        "dashboards" -> {
            if (navigationInfo.entityId.isNotBlank()) {
                // The entity id fills both entityId and entityUniqueId. entityApiName defaults to
                // "dashboard", and the last two positional arguments are always an empty string
                // and false.
                val requestMeta = EntitySpecificNavigationRequestMeta(
                    entityId = navigationInfo.entityId,
                    entityName = navigationInfo.entityLabel.ifBlank { buttonName },
                    entityUniqueId = navigationInfo.entityId,
                    callerDeeplinkType = ZohoIotDestinations.CustomViewPage,
                    entityApiName = navigationInfo.moduleApiName.ifBlank { "dashboard" },
                    category = buttonName,
                    "",
                    false
                )
                navController.navigate(requestMeta)
            }
        }
    }
}

/**
 * Missing sub-objects are replaced with empty JSONObjects, so every optString returns "" instead
 * of failing, and blank checks downstream treat them as absent. All values are trimmed, and type
 * and view_mode are lowercased so that "Module" still matches. view_mode is read from the top
 * level, while the other fields come from their nested objects.
 */
private fun JSONObject.toNavigationInfo(): CustomButtonNavigationInfo {
    val moduleObject = optJSONObject("module") ?: JSONObject()
    val entityObject = optJSONObject("entity") ?: JSONObject()
    val customViewObject = optJSONObject("custom_view") ?: JSONObject()
    val instanceObject = optJSONObject("instance") ?: JSONObject()
    val tabMenuObject = optJSONObject("tab_menu") ?: JSONObject()

    return CustomButtonNavigationInfo(
        moduleType = moduleObject.optString("type").trim().lowercase(),
        moduleApiName = moduleObject.optString("api_name").trim(),
        viewMode = optString("view_mode").trim().lowercase(),
        entityId = entityObject.optString("id").trim(),
        entityLabel = entityObject.optString("label").trim(),
        customViewId = customViewObject.optString("id").trim(),
        customViewLabel = customViewObject.optString("label").trim(),
        instanceId = instanceObject.optString("id").trim(),
        tabMenuApiName = tabMenuObject.optString("api_name").trim()
    )
}

/**
 * This returns null, meaning no dialog, unless confirmation_info exists and its "value" flag is
 * true. When it is true, a blank or missing message or button label falls back to a fixed English
 * default.
 */
internal fun JSONObject.toConfirmationInfo(): ConfirmationInfoData? {
    val confirmationInfo = optJSONObject("confirmation_info") ?: return null
    if (!confirmationInfo.optBoolean("value", false)) return null

    return ConfirmationInfoData(
        message = confirmationInfo.optString("message").ifBlank {
            "Are you sure you want to continue?"
        },
        confirmButtonLabel = confirmationInfo.optString("confirm_button_label").ifBlank {
            "Confirm"
        },
        cancelButtonLabel = confirmationInfo.optString("cancel_button_label").ifBlank {
            "Cancel"
        }
    )
}
