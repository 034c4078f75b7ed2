package com.zoho.creator.ui.base.interfaces

/**
 * An embeddable form; a page counts these among its children.
 */
interface ZCEmbeddableForm : ZCEmbeddableComponent
