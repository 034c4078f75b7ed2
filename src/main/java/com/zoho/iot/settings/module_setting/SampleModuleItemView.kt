/*
 * Chooses which sample list-item preview to render from a module API name. Assets, devices and
 * alarms use the device-style item, which also takes header fields and left and right status tags.
 * Every other name uses the non-module item, which gets only the fields and the two display
 * states.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.runtime.Composable

import com.zoho.iot.BasicStates
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta

@Composable
fun SampleModuleItemView(
    apiName: String,
    selectedFieldSet: List<SimpleFieldMeta>,
    selectedHeaderFieldSet: List<SimpleFieldMeta>,
    leftTag: StatusSimpleFieldMeta,
    rightTag: StatusSimpleFieldMeta,
    shouldShowIcon: BasicStates,
    showShouldImage: BasicStates
) {
    // Matches on the exact string form of the enum constants, so any name that differs, even only
    // in case, falls through to the else branch.
    when (apiName) {
        SupportedModuleApiNameEnum.assets.toString(),
        SupportedModuleApiNameEnum.devices.toString(),
        SupportedModuleApiNameEnum.alarms.toString() -> {
            SampleDeviceListItem(
                selectedFieldSet = selectedFieldSet,
                selectedHeaderFieldSet,
                leftTag,
                rightTag,
                shouldShowIcon,
                showShouldImage
            )
        }

        else -> {
            // The argument order here differs from the parameters above: `shouldShowIcon` comes
            // first, then the fields.
            SampleNonModuleItem(shouldShowIcon, selectedFieldSet, showShouldImage)
        }
    }
}
