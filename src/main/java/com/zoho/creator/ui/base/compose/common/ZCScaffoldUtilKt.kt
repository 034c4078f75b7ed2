/*
 * Preview that renders ZCScaffoldUtil.ZCThemeScaffold with theme id 1 and empty slots.
 */
package com.zoho.creator.ui.base.compose.common

import androidx.compose.runtime.Composable

@Composable
private fun UtilPreview() {
    ZCScaffoldUtil.ZCThemeScaffold(themeId = 1, topBar = {}, content = {})
}
