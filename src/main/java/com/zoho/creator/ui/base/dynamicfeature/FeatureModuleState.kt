/*
 * Describes install progress: Downloading and Installing carry total and downloaded sizes, while
 * Installed or InstallError ends the attempt.
 */
package com.zoho.creator.ui.base.dynamicfeature

sealed class FeatureModuleState {
    object Installed : FeatureModuleState()
    class Downloading(val totalSize: Int, val downloadedSize: Int) : FeatureModuleState()
    class Installing(val totalSize: Int, val downloadedSize: Int) : FeatureModuleState()
    class InstallError(val error: FeatureModuleInstallError) : FeatureModuleState()
}
