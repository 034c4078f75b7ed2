package com.zoho.creator.framework.model

/**
 * The portal settings of an application: the address its portal mails are sent from.
 */
class PortalInfo(val ownerEmail: String)
