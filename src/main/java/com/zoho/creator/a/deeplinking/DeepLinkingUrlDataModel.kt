/*
 * Abstract base the deep-link model classes extend; it declares no members.
 */
package com.zoho.creator.a.deeplinking

abstract class DeepLinkingUrlDataModel
