/*
 * Dagger scope marking bindings that live as long as one AppComponent.
 */
package com.zoho.creator.framework.dagger

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class UserScope
