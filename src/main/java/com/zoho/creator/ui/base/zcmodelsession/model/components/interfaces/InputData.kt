package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

/**
 * What a screen already knows about its component (such as a report already loaded) and hands to
 * the module's ClientHelper when the UI model is built.
 */
interface InputData
