/*
 * Shows an audio player inside a bottom sheet dialog drawn with Compose: a title, a divider, then
 * a row with a play/pause toggle, a seek bar and the total duration. onCreateView hosts
 * BottomSheetContent in a ComposeView. BottomSheetContent gets the fragment-scoped view model and
 * prepares the player from the "url" argument, then draws EqualizerView, which reads that same
 * view model. The seek bar and duration text follow LiveData from the view model, and seek changes
 * go back to it. The lateinit viewModel must be set before EqualizerView runs, and the call order
 * in BottomSheetContent ensures this.
 */
package com.zoho.zohopulse.audioRecord.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.extensions.getFormattedDuration
import com.zoho.zohopulse.audioRecord.player.model.AudioPlayerViewModel
import com.zoho.zohopulse.audioRecord.seekBar.MySeekBar

class AudioPlayerBottomSheet :  BottomSheetDialogFragment() {

    /**
     * Assigned in BottomSheetContent on each composition; reading it before the first composition
     * throws UninitializedPropertyAccessException.
     */
    lateinit var  viewModel : AudioPlayerViewModel

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext throws if the fragment is not attached, so this only works once the
        // dialog is attached to its host.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    @Composable
    fun DefaultPreview() {
        BottomSheetContent()
    }

    @Composable
    fun BottomSheetContent() {
        // ViewModelProvider(this) scopes to this fragment, so each recomposition gets back the
        // same view model instance rather than a new one.
        viewModel = ViewModelProvider(this).get(AudioPlayerViewModel::class.java)
        // A missing argument becomes an empty string, which fails the length check below and skips
        // preparePlayer.
        var fileUrl = arguments?.getString("url") ?: ""
        if (fileUrl.length > 0){
            viewModel.preparePlayer(requireContext(), fileUrl)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Audio Player",
                modifier = Modifier
                    .padding(top = 19.dp)
                    .fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Divider(color = colorResource(id = R.color.app_view_line_color),
                thickness = 1.dp,)

            Spacer(modifier = Modifier.height(16.dp))
            EqualizerView()
        }
    }

    @Composable
    fun EqualizerView() {

        // observeAsState(0) yields 0 until the LiveData emits, so the seek bar starts at progress
        // 0 of max 0.
        val playing = viewModel.playerCurrentDuration.observeAsState(0)
        val duration = viewModel.playerDuration.observeAsState(0)
        // remember keeps this flag across recompositions. The icon and the click branch read only
        // this local flag, not any playing state from the view model.
        var isMusicPlaying = remember { mutableStateOf(false) }

        Row (
            modifier = Modifier
                .fillMaxWidth()
                .border(ButtonDefaults.outlinedBorder, RoundedCornerShape(4.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ){
            Image(
                painter = if (isMusicPlaying.value) painterResource(R.drawable.ic_normal_pause) else painterResource(R.drawable.ic_normal_play),
                contentDescription = "play",
                modifier = Modifier
                    .clickable {
                        // Each tap flips the flag first and then calls pause or play, so the next
                        // composition shows the icon for the new state.
                        if (isMusicPlaying.value) {
                            isMusicPlaying.value = false
                            viewModel.pauseAudio()
                        } else {
                            isMusicPlaying.value = true
                            viewModel.playAudio()
                        }
                    }
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                // Reading the state values here means that each new position emitted by the view
                // model recomposes the seek bar with the new progress.
                val currentPlaying = playing.value!!
                val maxValue = duration.value!!

                MySeekBar(
                    progress = currentPlaying,
                    max = maxValue,

                    onProgressChanged = { progress ->
                        viewModel.seekToProgress(progress)
                    }
                )
            }
            Text(
                text = duration.value!!.getFormattedDuration(),
                fontWeight = FontWeight.W500,
            )

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AudioPlayerBottomSheet {
            return AudioPlayerBottomSheet()
        }
    }
}
