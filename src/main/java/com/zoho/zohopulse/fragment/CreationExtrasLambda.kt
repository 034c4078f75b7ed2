/*
 * Supplies CreationExtras for view model creation, preferring the given producer and otherwise
 * using the owner's default extras.
 */
package com.zoho.zohopulse.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Lambda implementation for the CreationExtras producer
 */
class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducerResult = extrasProducer?.invoke()
        // A missing producer, or a producer that returns null, falls through to the owner, which
        // is only resolved at this point.
        if (extrasProducerResult != null) return extrasProducerResult
        
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            // Owners without default extras get an empty set.
            CreationExtras.Empty
        }
    }
}
