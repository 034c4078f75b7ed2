/*
 * Data-binding adapters that fill ImageViews with badge, level, profile and file-type images, plus
 * one that gives RecyclerViews a vertical list layout and a helper that opens a user's profile
 * screen. The badge and level adapters build a request bundle from the current scope id and the
 * bound id; the profile adapter passes its id straight to a URL helper. All three then call
 * ApiUtils.setBitmapImage with no_img as both fallback images.
 */
package com.zoho.zohopulse.gamification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.volley.AppController

/**
 * An empty badge id skips the request, so the view keeps whatever image it already had.
 */
@BindingAdapter("imageLoading")
fun imageLoading(view: ImageView, id: String) {
    if(!TextUtils.isEmpty(id)) {
        var getDatas = Bundle()
        getDatas.putString("scopeID", AppController.getInstance().getCurrentScopeId())
        getDatas.putString("badgeId", id)
        ApiUtils.setBitmapImage(
            ConnectAPIHandler.badgeLogo(getDatas),
            view,
            R.drawable.no_img,
            R.drawable.no_img,
            false,
            null,
            false
        )
    }
}

/**
 * Same flow as imageLoading, but the bundle key is levelId and the URL comes from gameLevelLogo.
 */
@BindingAdapter("levelBadgeImageLoading")
fun levelBadgeImageLoading(view: ImageView, id: String) {
    if(!TextUtils.isEmpty(id)) {
        var getDatas = Bundle()
        getDatas.putString("scopeID", AppController.getInstance().getCurrentScopeId())
        getDatas.putString("levelId", id)
        ApiUtils.setBitmapImage(
            ConnectAPIHandler.gameLevelLogo(getDatas),
            view,
            R.drawable.no_img,
            R.drawable.no_img,
            false,
            null,
            false
        )
    }
}

/**
 * The user id goes straight to the image URL helper, with no scope bundle.
 */
@BindingAdapter("profileImageLoading")
fun profileImageLoading(view: ImageView, id: String) {
    if(!TextUtils.isEmpty(id)) {
        ApiUtils.setBitmapImage(
            CommonUtils.getZohoUserImage(id),
            view,
            R.drawable.no_img,
            R.drawable.no_img,
            false,
            null,
            false
        )
    }
}

/**
 * The icon is picked from the file name and the extension parsed from the path; any exception is
 * printed and leaves the image as it was.
 */
@BindingAdapter("loadFileRes")
fun fileResImageLoading(view: ImageView, filePath: String){
    try {
        var fileImage: String = CommonUtils.getFileName(filePath)
        var fileExtension: String? = CommonUtils.getFileExtensionFromUrl(filePath)
        view.setImageResource(CommonUtils.getFileExtensionIcon(fileImage, fileExtension));
    }catch (e:Exception){
        e.printStackTrace()
    }
}

/**
 * A new vertical LinearLayoutManager is set on every bind, before the adapter is attached.
 */
@BindingAdapter("setAdapter")
fun bindRecyclerViewAdapter(recyclerView: RecyclerView, rvAdapter: RecyclerView.Adapter<*>) {
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false);
    recyclerView.adapter = rvAdapter;
}

/**
 * An id of "-1" opens nothing. Otherwise the profile screen gets user_id and selectedPartitionName
 * extras, and v only decides which of two identical startActivity calls runs.
 */
fun loadProfileActivity(context :Context, id: String, name: String?, v: View?) {
    try {
        if (id == "-1")
            return
        val i = Intent(context, ProfileDetailActivity::class.java)
        i.putExtra("user_id", id)
        i.putExtra("selectedPartitionName", name)
        if (v == null) {
            context.startActivity(i)
            return
        }
        context.startActivity(i)
    } catch (e: java.lang.Exception) {
        PrintStackTrack.printStackTrack(e)
    }
}
