package com.zoho.iot.deviceList.views.compose_views.recordlist

/** Marker annotation for font scale previews. */
annotation class FontScalePreviews
