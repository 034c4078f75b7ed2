/*
 * Names each feature module that can be checked for or installed.
 */
package com.zoho.creator.ui.base.dynamicfeature

enum class FeatureModule {
    MAP, AR
}
