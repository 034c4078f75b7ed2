package com.zoho.creator.a.deeplinking

// portalUrl is the portal the link points to; currentPortalUrl is the portal the user is in.
class DifferentPortalAccessException(val portalUrl: String, val currentPortalUrl: String) :
    DeepLinkingHandlerException("$portalUrl is not $currentPortalUrl")
