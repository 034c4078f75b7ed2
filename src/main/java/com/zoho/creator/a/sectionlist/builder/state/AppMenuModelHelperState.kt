package com.zoho.creator.a.sectionlist.builder.state

/**
 * UI state a dashboard model helper keeps for its screen, set on the helper once it is built.
 */
interface AppMenuModelHelperState
