package com.zoho.creator.ui.ar

import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Session
import com.zoho.creator.framework.model.ar.ARSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MarkerImagesDbPreparer(arSession: Session, fragment: ARViewerFragment, arSets: List<ARSet>) {

    private val arSession = arSession

    private val fragment = fragment

    private val arSets = arSets

    //Marker images are added to the database on the IO dispatcher, then the fragment is notified.
    suspend fun prepare() {
        // Created against this session, which is also handed to the fragment below.
        val augmentedImageDb = AugmentedImageDatabase(arSession)
        withContext(Dispatchers.IO){
            fragment.addMarkerImagesToAugmentedImageDb(augmentedImageDb, arSets)
        }
        // Runs back on the calling dispatcher, only after every marker image has been added.
        fragment.onAugmentedImageDbPrepared(arSession, augmentedImageDb)
    }

}
