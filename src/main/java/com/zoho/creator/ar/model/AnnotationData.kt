package com.zoho.creator.ar.model

/**
 * What a tag annotation shows: its label and the description opened on tap.
 */
class AnnotationData(val label: String?, val description: String?)
