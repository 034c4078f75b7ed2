package com.zoho.creator.a.sectionlist.appmenu.sections.helpers

/**
 * What an adapter is given to keep per-component UI state across binds.
 */
interface StateHelper
