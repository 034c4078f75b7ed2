package com.zoho.creator.a.appinitialization.model

import com.zoho.creator.a.appinitialization.initializers.ZAppInitializer
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig

/**
 * Configuration class for preset Android application settings.
 *
 * This class encapsulates the configuration needed to initialize a Zoho Creator
 * application, including server settings and app-specific configuration. It uses a builder
 * pattern to ensure all required parameters are provided during construction.
 *
 * ## Internal Usage
 * This is an internal model class and should not be used directly by external applications.
 *
 */
internal class PresetAndroidAppConfiguration(
    val serverConfig: ZAppInitializer.ServerConfig,
    val appConfig: AppConfig
) {
    /**
     * Builder class for constructing PresetAndroidAppConfiguration instances.
     *
     * This builder provides a fluent interface for setting configuration parameters
     * and ensures that all required parameters are provided before building the
     * configuration object.
     */
    class Builder {
        /**
         * Both fields start null so build() can tell a missing setter call apart from a set value.
         */
        private var serverConfig: ZAppInitializer.ServerConfig? = null
        private var appConfig: AppConfig? = null

        /**
         * Sets the server configuration for the application.
         *
         * @param serverConfig The server configuration
         * @return This builder instance for method chaining
         */
        fun setServerConfig(serverConfig: ZAppInitializer.ServerConfig) = apply {
            this.serverConfig = serverConfig
        }

        /**
         * Sets the application configuration for the application.
         *
         * @param appConfig The application configuration containing app-specific settings
         * @return This builder instance for method chaining
         */
        fun setAppConfig(appConfig: AppConfig) = apply {
            this.appConfig = appConfig
        }

        /**
         * Builds the final PresetAndroidAppConfiguration instance.
         *
         * @return A new PresetAndroidAppConfiguration instance with all required parameters
         * @throws IllegalStateException if any required parameter is missing
         */
        fun build(): PresetAndroidAppConfiguration {
            // Each missing value fails with its own message; the server config is checked first,
            // so when both are missing only that message appears.
            val serverConfig = checkNotNull(serverConfig) { "ServerConfig must be provided" }
            val appConfig = checkNotNull(appConfig) { "AppConfig must be provided" }
            // The constructed object takes non-null values, so after build() neither property can
            // be null.
            return PresetAndroidAppConfiguration(serverConfig, appConfig)
        }
    }
}
