package com.zoho.creator.ui.camera

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.camera.databinding.ActivityVideoRecordBinding
import com.zoho.creator.ui.camera.fragment.VideoRecordFragment

/**
 * The video recording screen (CameraUtil.getVideoRecorderIntent): shows the recorder in its
 * fragment place; the recorder swaps itself for the previewer there, and the previewer hands the
 * recorded file's uri back as this activity's result.
 */
class VideoRecordActivity : AppCompatActivity() {

    lateinit var viewBinder: ActivityVideoRecordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinder = ActivityVideoRecordBinding.inflate(layoutInflater)
        setContentView(viewBinder.root)
        // After recreation the fragment manager restores the shown fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(viewBinder.fragmentPlace.id, VideoRecordFragment()).commit()
        }
    }
}
