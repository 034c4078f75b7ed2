/*
 * Holds immutable SDK start-up options that callers can create only through the nested Builder,
 * because the constructor is private. The theme resource ID is required, and every other option
 * falls back to the Builder's defaults.
 */
package com.zoho.zohopulse.commonUtils.sdk

data class SDKInitConfig private constructor(
    val themeResId: Int,
    val dynamicColor: String,
    val customDomainUrl: String?,
    val enableBroadcast: Boolean,
    val enableRTCPLogs: Boolean,
    val openInApp: Boolean,
    val canDownload: Boolean,
    val isDarkMode: Boolean
) {

    /**
     * Each setter mutates the builder and returns it through apply, so calls chain. For example,
     * Builder(theme).isDarkMode(true).build() gives dark mode with openInApp and canDownload true
     * and broadcast and RTCP logs false.
     */
    class Builder(private val themeResId: Int) {

        private var dynamicColor: String = ""
        /**
         * Null stands for no custom domain having been given.
         */
        private var customDomainUrl: String? = null
        private var enableBroadcast: Boolean = false
        private var enableRTCPLogs: Boolean = false
        private var openInApp: Boolean = true
        private var canDownload: Boolean = true
        private var isDarkMode: Boolean = false

        fun dynamicColor(color: String): Builder = apply {
            this.dynamicColor = color
        }

        fun customDomainUrl(domainUrl: String?): Builder = apply {
            this.customDomainUrl = domainUrl
        }

        fun enableBroadcast(enable: Boolean): Builder = apply {
            this.enableBroadcast = enable
        }

        fun enableRTCPLogs(enable: Boolean): Builder = apply {
            this.enableRTCPLogs = enable
        }

        fun openInApp(openInApp: Boolean): Builder = apply {
            this.openInApp = openInApp
        }

        fun canDownload(download: Boolean): Builder = apply {
            this.canDownload = download
        }

        fun isDarkMode(isDarkMode: Boolean): Builder = apply {
            this.isDarkMode = isDarkMode
        }

        /**
         * Copies the current values into a new instance, so setter calls made after build do not
         * change configs already built.
         */
        fun build(): SDKInitConfig = SDKInitConfig(
            themeResId = themeResId,
            dynamicColor = dynamicColor,
            customDomainUrl = customDomainUrl,
            enableBroadcast = enableBroadcast,
            enableRTCPLogs = enableRTCPLogs,
            openInApp = openInApp,
            canDownload = canDownload,
            isDarkMode = isDarkMode
        )
    }
}
