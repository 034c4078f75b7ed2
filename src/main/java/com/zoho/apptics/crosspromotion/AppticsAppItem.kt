/*
 * Binds one cross-promoted app row in a RecyclerView. attach fills in the name and description and
 * labels the button open or install, depending on whether the package manager finds the package.
 * It stores that result back into the AppticsAppInfo and sends clicks to the activity. The icon is
 * downloaded on the IO dispatcher and applied on the main thread.
 */
package com.zoho.apptics.crosspromotion

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("QueryPermissionsNeeded")
class AppticsAppItem(val view: View,val activity: AppticsCrossPromotionActivity) : RecyclerView.ViewHolder(view) {
    fun attach(appInfo: AppticsAppInfo) {
        val appName = view.findViewById<TextView>(R.id.app_name)
        val appDesc = view.findViewById<TextView>(R.id.app_desc)
        val actionButton = view.findViewById<Button>(R.id.action)
        val appIcon = view.findViewById<CrossPromoImageView>(R.id.app_icon)

        appName.text = appInfo.name
        appDesc.text = appInfo.description
        // The stored flag is what the click listener reads, so a click reports the state seen at
        // the latest bind.
        if (isAppInstalled(appInfo.packageName)) {
            actionButton.setText(R.string.apptics_cross_promo_open_app)
            appInfo.isAppInstalled = true
        } else {
            actionButton.setText(R.string.apptics_cross_promo_install_app)
            appInfo.isAppInstalled = false
        }

        actionButton.setOnClickListener {
            activity.onAppItemClicked(appInfo.crossPromoId, appInfo.packageName, appInfo.isAppInstalled)
        }

        // Tagging the view and clearing the old bitmap first stops a recycled holder from showing
        // a previous app's icon while the new one loads.
        appIcon.tag = appInfo.packageName
        appIcon.setImageBitmap(null)
        // The activity's lifecycleScope cancels the download when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A null stream or an undecodable image throws, which the catch below absorbs,
                // leaving the icon blank.
                val inputSteam = URL(appInfo.appIconUrl).openStream() ?: throw Exception()
                val bitmap = inputSteam.use { BitmapFactory.decodeStream(it) } ?: throw Exception()
                withContext(Dispatchers.Main) {
                    // The holder may have been rebound to another app meanwhile
                    if (appIcon.tag == appInfo.packageName) {
                        appIcon.setImageBitmap(bitmap)
                    }
                }
            } catch (ex: Exception) {
            }
        }
    }
    /**
     * getApplicationInfo throws when the package is not found; any exception here counts as not
     * installed.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        try {
            view.context.packageManager.getApplicationInfo(packageName, 0)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
