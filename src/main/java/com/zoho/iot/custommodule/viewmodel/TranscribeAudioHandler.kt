/*
 * Reads the audio file from an OnTranscribeAudio event, posts its bytes to the repository for
 * transcription, and maps the returned Resource onto the view model's transcription state.
 * Non-empty text is passed on to translateIfNecessary; of the other handled outcomes, Loading
 * changes nothing and the rest end in an error or no-network state.
 */
package com.zoho.iot.custommodule.viewmodel

import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.networkutils.ktor.Resource
import kotlin.io.readBytes
import org.json.JSONObject

// Post transcription request to backend
    internal class TranscribeAudioHandler(
        private val events: CustomModuleContract.Event,
        private val model: CustomCommonViewModel
    ) {
        suspend operator fun invoke() {
            // The cast assumes the event is OnTranscribeAudio; any other event type throws
            // ClassCastException here.
            val audioBytes: ByteArray = (events as CustomModuleContract.Event.OnTranscribeAudio).audioFile.readBytes()
            val filename: String                 = (events as CustomModuleContract.Event.OnTranscribeAudio).audioFile.name
            // Sends the whole file, held in memory, labelled with the audio/m4a content type.
            val response                    = model.customRepo.postTranscribeAudio(audioBytes, filename, "audio/m4a")

            when (response) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    // The result is turned into a string and parsed; a body that isn't a JSON
                    // object throws JSONException.
                    val json: JSONObject     = JSONObject("${response.result}")
                    val transcription: JSONObject? = json.optJSONObject("transcription")
                    // A missing transcription object or a missing result key both yield an empty
                    // string.
                    val resultText: String        = transcription?.optString("result", "") ?: ""

                    if (resultText.isNotEmpty()) {
                        model.translateIfNecessary(resultText)
                    }
                    else {
                        model.setState {
                            copy(
                                transcriptionState = CustomModuleContract.TranscriptionState.Error("Transcription result empty")
                            )
                        }
                    }
                }
                is Resource.Failure -> {
                    // Passes the failure's exception straight into the Error state.
                    model.setState {
                        copy(
                            transcriptionState = CustomModuleContract.TranscriptionState.Error(response.exception)
                        )
                    }
                }
                is Resource.Network              -> model.setState {
                    copy(
                        transcriptionState = CustomModuleContract.TranscriptionState.NoNetwork
                    )
                }
                is Resource.NoData               -> model.setState {
                    copy(
                        transcriptionState = CustomModuleContract.TranscriptionState.Error("No data received")
                    )
                }
            }
        }
    }
