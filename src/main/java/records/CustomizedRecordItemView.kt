/*
 * Draws one list row by choosing a renderer from the runtime type of the row data and passing it
 * only the settings that renderer accepts. Attachment rows are the exception: this file builds
 * their tap handler itself, either handing a file's name, extension and id to the caller or
 * opening a link in another app. Three remembered values hold the image preview state, and the
 * preview is drawn above the row whenever its flag is true.
 */
package records

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.BasicStates
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.IconWithTimeValue
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.views.compose_views.commonScreens.ImagePreviewScreen
import com.zoho.iot.models.records.AttachmentItemMeta
import com.zoho.iot.models.records.CustomModuleCustomizedListItemMeta
import com.zoho.iot.models.records.CustomizedAlarmMeta
import com.zoho.iot.models.records.CustomizedCommandMeModule
import com.zoho.iot.models.records.CustomizedDeviceMeta
import com.zoho.iot.models.records.CustomizedNonMeModule
import com.zoho.iot.models.records.ICustomizedFieldMeta
import com.zoho.iot.utils.Log

/**
 * The caller's onCardItemClickAction reaches every row type except attachments, which get the
 * handler built below; onGetFileData is called with the extension first, then the attachment id,
 * then the file name without its extension.
 */
@Composable
fun CustomizedRecordItemView(
    rowData: ICustomizedFieldMeta,
    onCardItemClickAction: () -> Unit,
    moduleApiName: String,
    showIconsInList: BasicStates = BasicStates.ON,
    showImageInList: BasicStates = BasicStates.ON,
    startPadding: Dp = 16.dp,
    endPadding: Dp = 20.dp,
    isFromDetailList: Boolean = false,
    onGetFileData: (fileExt: String, id: String, fileName: String) -> Unit,
    enableRecordSelection: Boolean = false,
    updateRecordSelection: (Boolean) -> Unit = {},
    itemSelected: Boolean = false
) {
    Log.e("fieldData","-- field data $rowData")
    val context = LocalContext.current
    // These values survive recomposition but start again from false and empty strings when this
    // row leaves the composition.
    val showImagePreview = remember { mutableStateOf(false) }
    val imagePath = remember { mutableStateOf("") }
    val imageId = remember { mutableStateOf("") }

    // The preview is drawn in the same pass as the row; its dismiss callback clears the flag, so
    // the next recomposition drops it.
    if (showImagePreview.value) {
        ImagePreviewScreen(
            fileId = imagePath.value,
            onDismissListener = {
                showImagePreview.value = false
            },
            attachmentId = imageId.value
        )
    }

    // This is a when statement with no else branch, so row data of any type not listed here draws
    // nothing.
    when (rowData) {
            is AttachmentItemMeta -> {
                // The attachment id is written into state on every composition, so the preview
                // always gets the id of the row last drawn.
                imageId.value = rowData.id
                // Keying on the row, the context and the callback keeps the same handler across
                // recompositions until one of them changes.
                val onClickAction = remember(rowData, context, onGetFileData) {
                    {
                                // A source value that matches neither branch makes the tap do
                                // nothing.
                                when (rowData.attachedVia) {
                                    "Upload File" -> {
                                        // Only text titles carry a file name to split into name and extension
                                        when (val value = rowData.title.value) {
                                            is IconFieldValueMeta -> TODO()
                                            is RestrictedField -> TODO()
                                            is StateBasedValue -> TODO()
                                            is StatesBasedValue -> TODO()
                                            is StatusBasedValue -> TODO()
                                            is TextFieldValueMeta -> {
                                                // Example: the title "report.final.pdf" splits at
                                                // the last dot into the name "report.final" and the
                                                // extension "pdf"; a title with no dot, such as
                                                // "readme", gives "readme" for both, because both
                                                // substring calls return the whole string when the
                                                // delimiter is missing.
                                                val data = value.value
                                                val fileName = data.substringBeforeLast(".")
                                                val extension = data.substringAfterLast(".")
                                                Log.e("fileData", "---data5---" + value)
                                                onGetFileData(extension, rowData.id,fileName)
                                            }
                                            is IconWithTimeValue -> TODO()
                                            is TimeBasedValue -> TODO()
                                            is LookupField -> {}
                                            is SubFormFieldValueMeta -> TODO()
                                        }
                                    }
                                    "Zoho Workdrive", "Link (URL)" -> {
                                        // No chooser is used; if nothing on the device can view
                                        // the parsed URL, the tap is logged and otherwise ignored.
                                        val intent = Intent()
                                        // Uri.parse does no checking, so the stored url is handed
                                        // to the system exactly as it is.
                                        intent.action = Intent.ACTION_VIEW
                                        intent.data = Uri.parse(rowData.url)
                                        try {
                                            context.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            Log.e("fileData", "no activity to view link: $e")
                                        }
                                    }
                            }
                        }
                    }
                    // The attachment card gets the icon setting and the handler built above, but
                    // not the image setting or the padding.
                    AttachedCardItemView(
                        rowData,
                        showIconsInList,
                        onCardItemClickAction = onClickAction,
                        )
            }
            is CustomizedAlarmMeta -> {
                // Alarm rows are the only ones that receive the selection flag, its update
                // callback and the selected state.
                CustomizedAlarmListItem(
                    rowData,
                    onCardItemClickAction,
                    showIconsInList,
                    showImageInList,
                    enableRecordSelection,
                    updateRecordSelection,
                    itemSelected
                )
            }
            is CustomizedDeviceMeta -> {
                // Device rows are the only ones that receive isFromDetailList, and they share the
                // start and end padding with the next-but-one branch.
                CustomizedDeviceListItem(
                    rowData,
                    onCardItemClickAction,
                    showIconsInList,
                    showImageInList,
                    startPadding,
                    endPadding,
                    isFromDetailList,
                )
            }
            is CustomModuleCustomizedListItemMeta -> {
                CustomizedCustomModuleListItem(
                    rowData,
                    onCardItemClickAction,
                    showIconsInList,
                    showImageInList
                )
            }
            is CustomizedNonMeModule -> {
                // This renderer and the command renderer take the click action before the row
                // data, the reverse of the alarm, device and custom-module renderers.
                CustomizedNonMeModuleListItem(
                    onCardItemClickAction,
                    rowData,
                    showIconsInList,
                    showImageInList,
                    startPadding,
                    endPadding,
                )
            }
            is CustomizedCommandMeModule -> {
                // Command rows get the icon and image settings but no padding or selection state.
                CustomizedCommandListItem(
                    onCardItemClickAction,
                    rowData,
                    showIconsInList,
                    showImageInList
                )
            }
        }
}
