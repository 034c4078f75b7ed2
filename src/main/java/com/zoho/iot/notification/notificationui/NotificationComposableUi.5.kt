package com.zoho.iot.notification.notificationui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.iot.notification.AddnProps
import com.zoho.iot.notification.AddnPropsX
import com.zoho.iot.notification.AppInfo
import com.zoho.iot.notification.CustomActions
import com.zoho.iot.notification.Icon
import com.zoho.iot.notification.NotificationFeedType
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.notification.RecordInfo
import com.zoho.iot.notification.UserInfo

// Accessors for the remembered UI state of a notification item.
private fun MutableState<Boolean>.readState(): Boolean = value

/**
 * Writing to a Compose MutableState schedules recomposition of every composable that read it.
 */
private fun MutableState<Boolean>.setState(value : Boolean) {
    this.value = value
}

private fun MutableState<String>.readString(): String = value

// Opens the module when the record is a module, otherwise the detail view,
// and marks the notification as read if it is still unread.
private fun itemClickHandler(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    // With no custom actions, a known module and a non-null module, only a record of type "module"
    // opens anything; any other type opens nothing here, though the item is still marked read
    // below.
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        // An expanded item with both module and type set goes to the module for type "module" and
        // to the detail view for any other type. Every remaining case, including a null module,
        // goes to the detail view.
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    // This runs after the navigation callback, whichever branch ran, and only for unread items, so
    // an item already read never triggers a second mark-as-read.
    if (!meta.isRead) onMarkAsRead.invoke()
}
/**
 * This uses the same routing and mark-as-read order as itemClickHandler.
 */
private fun itemClickHandler2(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}
private fun itemClickHandler3(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}
private fun itemClickHandler4(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}
private fun itemClickHandler5(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}
private fun itemClickHandler6(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}
private fun itemClickHandler7(
    meta : NotificationsMeta,
    onModuleClick: () -> Unit,
    onDetailClick: () -> Unit,
    onMarkAsRead: () -> Unit,
    isModuleNotFound: MutableState<Boolean>
){
    if (meta.addOnProps.custom_actions.action_types.isEmpty() && !isModuleNotFound.readState() && meta.recordInfo.module != null) {
        if(meta.recordInfo.type == "module") onModuleClick.invoke()
    } else if (meta.isExpanded && meta.recordInfo.module != null && meta.recordInfo.type != null) {
        if (meta.recordInfo.type == "module") onModuleClick.invoke() else onDetailClick.invoke()
    } else onDetailClick.invoke()
    if (!meta.isRead) onMarkAsRead.invoke()
}


@Preview(showBackground = true)
@Composable
fun previewUi(){
    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd")
    val calendar = java.util.Calendar.getInstance()
    calendar.add(java.util.Calendar.DAY_OF_MONTH, -3)
    val date = dateFormat.format(calendar.timeInMillis)
    NotificationsMeta(
        AddnProps(
            CustomActions(emptyList(), false),
            Icon( "#7A8A9A", "asset")
        ), "DG1 is updated with new AMC date", "User Jordan Reyes update the DG1 AMC date with new value",
        UserInfo(AddnPropsX(),"","","",""),
        RecordInfo(AddnPropsX(), "","","","","","","",""),
        AppInfo("",AddnPropsX(),"","",""), true,
        NotificationFeedType.IoTAlarms.toString(), "1734085646598", "", "", false, "")
}

private fun intentToDialer(
    telNumber: String,
    context: Context
) {
    // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs no
    // call permission.
    val callIntent = Intent(Intent.ACTION_DIAL)
    callIntent.data = Uri.parse("tel:$telNumber")
    // startActivity throws ActivityNotFoundException when no app handles the intent.
    context.startActivity(callIntent)
}

fun intentToBrowser(
    value: String,
    context: Context
) {
    var tempUrl = value
    if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://"))
        tempUrl = "https://$tempUrl"
    val browserIntent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(tempUrl)
    )
    // This throws ActivityNotFoundException if no app can view the URI.
    context.startActivity(browserIntent)
}

private fun MutableState<NotificationReadMode>.setState(mode: NotificationReadMode) {
    value = mode
}
private fun MutableState<String>.setString(value: String) {
    this.value = value
}
