package com.zoho.zohopulse.main.profile

import android.os.Bundle
import android.view.View
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.FollowUnFollowCallBack
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import org.json.JSONObject

/**
 * A user's profile, opened from a name or picture with the user's id under "user_id". It shows
 * ProfileFragment, which hands back the loaded profile; the liked-members, share and picture
 * upload screens open over it and report back here.
 */
class ProfileDetailActivity : ParentActivity(), FollowUnFollowCallBack {

    var userId: String? = null
    @JvmField var profileDetail: JSONObject? = null
    var isProfileImageUploadStarted = false
    var followCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_detail_activity)
        userId = intent.getStringExtra("user_id")
        if (savedInstanceState == null) {
            val profileFragment = ProfileFragment()
            profileFragment.arguments = Bundle().apply { putString("userId", userId) }
            supportFragmentManager.beginTransaction()
                .add(R.id.profile_detail_container, profileFragment)
                .commit()
        }
    }

    /**
     * The profile as the server sent it; its name becomes the screen's title.
     */
    fun setProfileDetail(profileJson: JSONObject?) {
        profileDetail = profileJson
        profileJson?.optString("name")?.takeIf { it.isNotEmpty() }?.let { title = it }
    }

    fun setIsProfileImageUploadStarted(started: Boolean) {
        isProfileImageUploadStarted = started
    }

    /**
     * The picture upload has ended: success is read from the server's answer text.
     */
    fun setCompleteStatus(uploadFileId: String?, type: Int, response: String?, progress: Int) {
        runOnUiThread {
            isProfileImageUploadStarted = false
            if (response != null && response.contains("\"result\":\"success\"")) {
                CommonUtilUI.showToast(getString(R.string.profile_pic_success_msg))
            } else {
                CommonUtilUI.showToast(getString(R.string.profile_pic_failure_msg))
            }
        }
    }

    /**
     * Removes the screen shown over the profile.
     */
    fun goneFragmentContainer() {
        try {
            supportFragmentManager.findFragmentById(R.id.profile_overlay_container)?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            findViewById<View>(R.id.profile_overlay_container)?.visibility = View.GONE
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun followUnFollowCount(isfavorite: Int) {
        followCount = isfavorite
    }
}
