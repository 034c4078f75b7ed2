/*
 * Declares an empty Dagger component that lists no modules or dependencies.
 */
package com.zoho.iot.di

import dagger.Component

@Component
interface ApplicationComponent
