package com.zoho.creator.ui.base

/**
 * Callback an app embedding the UI SDK hands to ZCUISDKUtil when it asks for a component's
 * fragment; the component fragment keeps it as its zcResultCallback.
 */
interface ZCResultCallback
