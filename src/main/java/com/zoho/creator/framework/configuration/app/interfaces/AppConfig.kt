/*
 * Marker interface with no members, implemented by both app configurations.
 */
package com.zoho.creator.framework.configuration.app.interfaces

interface AppConfig
