/*
 * Holds a host activity and a Play Store fallback flag, and offers entry points to request and
 * launch a review.
 */
package com.zoho.creator.a

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.TaskListener

class PlayCoreInAppRatingHandler(private val activity: AppCompatActivity,private val isNavigateToPlayStoreOnFailure:Boolean){

    fun requestReviewFlow(listener: TaskListener){
    }
    fun <T> launchPlayCoreInAppRatingFlow(result: T){
    }
}
