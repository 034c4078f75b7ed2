/*
 * Callback with no arguments signalling that a model was transformed.
 */
package com.zoho.creator.ar.interfaces

interface ModelTranformationListener {
   fun onModelTransformed()
}
