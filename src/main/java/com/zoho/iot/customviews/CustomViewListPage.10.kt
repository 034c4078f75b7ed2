package com.zoho.iot.customviews

import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData

@VisibleForTesting
const val flipIcon = "flipIcon"

@VisibleForTesting
const val progressLoader = "progressLoader"

@Composable
private fun CustomViewMenuItemComposable(
    selectedMenu: String,
    cvTitle: String,
    cv: CustomViewCategories,
    defaultCvLabel: String,
    onItemClick: (String, String, String) -> Unit,
    onFavIconClick: (String, String, String, CustomViewCategoryItemData, Boolean) -> Unit,
    defaultClickAction: (String, String) -> Unit,
    onAction: (CustomViewContract.Event) -> Unit
) {
    // The empty click handler still makes the whole column clickable, so taps on it are consumed
    // without any action.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = {})
    ) {

        if (cv is CustomViewGroupItemData) {
            ReportGroupItemComposable(selectedMenu =
            selectedMenu,
                cv,
                defaultCvLabel,
                defaultClickAction,
                { onAction(CustomViewContract.Event.ChangeGroupExpand(cvTitle, cv.id)) },
                { id, reportcat, doAdd -> onFavIconClick(cvTitle, cv.title, id, reportcat, doAdd) },
                { id, title, reportType ->
                    onItemClick(
                        id, title, reportType
                    )
                },
                true)
        } else {
            // Any CustomViewCategories that is not a group item is cast here, so another subtype
            // would throw ClassCastException.
            val data = (cv as CustomViewCategoryItemData)
            ReportCategoryItemComposable(
                data,
                defaultCvLabel,
                defaultClickAction,
                null,
                {
                    // The flag is false only when favourite is exactly -1; every other value
                    // passes true.
                    onFavIconClick(
                        cvTitle, data.title, it, cv, data.favourite != -1
                    )
                },
                selectedMenu,
                true,
                { onItemClick(data.id, data.title, data.reportType) }
            )
        }
    }
}
