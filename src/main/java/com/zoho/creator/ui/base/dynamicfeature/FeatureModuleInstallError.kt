/*
 * Carries a user-facing message, a log message and an optional exception.
 */
package com.zoho.creator.ui.base.dynamicfeature

class FeatureModuleInstallError(val errorMessage: String,
                                val logMessage: String,
                                val exception: Exception?)
