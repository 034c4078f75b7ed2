package com.zoho.creator.a.sectionlist.appmenu.sections.helpers

/**
 * What a component UI builder is given to report user actions back to its client.
 */
interface ClientHelper
