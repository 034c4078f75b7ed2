package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

/**
 * The UI model a component session holds once it is built (the form of a form, the base report
 * of a report); each module's ClientHelper builds its own kind.
 */
interface ZCComponentUIModelHolder
