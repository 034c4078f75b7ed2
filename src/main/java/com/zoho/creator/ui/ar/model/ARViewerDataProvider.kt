/*
 * Groups the AR viewer's input data, configuration and client helper as three immutable
 * references.
 */
package com.zoho.creator.ui.ar.model

import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerInputData

class ARViewerDataProvider(val viewerInputData : ARViewerInputData, val viewerConfig : ARViewerConfig, val clientHelper : ARClientHelper)
