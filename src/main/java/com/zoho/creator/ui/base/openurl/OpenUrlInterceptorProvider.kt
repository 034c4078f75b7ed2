/*
 * Exposes the interceptor that OpenUrlInterceptorDelegate collects from fragments and activities.
 */
package com.zoho.creator.ui.base.openurl

interface OpenUrlInterceptorProvider {

    val openUrlInterceptor: OpenUrlInterceptor
}
