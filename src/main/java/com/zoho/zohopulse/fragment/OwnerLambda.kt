/*
 * Casts whatever the producer returns to ViewModelStoreOwner; a result of any other type throws
 * ClassCastException when invoked.
 */
package com.zoho.zohopulse.fragment

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Lambda implementation for the owner producer
 */
class OwnerLambda(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
