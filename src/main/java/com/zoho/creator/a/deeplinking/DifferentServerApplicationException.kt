package com.zoho.creator.a.deeplinking

// host is the server the link points to; currentServerUrl is the server the user is signed in to.
class DifferentServerApplicationException(val host: String, val currentServerUrl: String) :
    DeepLinkingHandlerException("$host is not $currentServerUrl")
