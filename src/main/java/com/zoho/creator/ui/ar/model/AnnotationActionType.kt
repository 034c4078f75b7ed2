/*
 * The actions that can be taken on an annotation: add, edit or delete.
 */
package com.zoho.creator.ui.ar.model

enum class AnnotationActionType {
    ADD,
    EDIT,
    DELETE
}
