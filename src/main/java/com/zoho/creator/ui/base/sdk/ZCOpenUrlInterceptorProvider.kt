/*
 * Supplies the ZCOpenUrlInterceptor instance, which the return type requires to be non-null.
 */
package com.zoho.creator.ui.base.sdk

interface ZCOpenUrlInterceptorProvider {
    fun getZCOpenUrlInterceptor() : ZCOpenUrlInterceptor
}
