/*
 * Returns the ViewModelStore of the lazily resolved owner, so the owner is created on the first
 * invoke.
 */
package com.zoho.zohopulse.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Lambda implementation for the ViewModelStore producer
 */
class ViewModelStoreLambda(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
