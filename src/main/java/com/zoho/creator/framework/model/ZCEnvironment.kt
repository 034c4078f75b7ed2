/*
 * Lists the three environments the framework distinguishes: development, stage and production.
 */
package com.zoho.creator.framework.model

enum class ZCEnvironment {
    DEVELOPMENT,STAGE,PRODUCTION
}
