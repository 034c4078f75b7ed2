package com.zoho.creator.a.sectionlist

/**
 * An error the dashboard screens are asked to show, kept until a screen can handle it.
 */
interface ErrorData
