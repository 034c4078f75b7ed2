/*
 * Applies a successful mark-as-must-read reply by setting _isMustRead to true. When the stream
 * result is already loaded as Success, it also stores the returned mustRead value on that data.
 * Network failures leave state untouched.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.MarkAsMustReadParser

import kotlinx.coroutines.flow.update

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MandatoryReadMarkCallback(
    private val viewModel: StreamViewModel
) : Callback<MarkAsMustReadParser> {

    override fun onResponse(
        call: Call<MarkAsMustReadParser>,
        response: Response<MarkAsMustReadParser>
    ) {
        if (response.isSuccessful && response.body() != null) {
            if (response.body()?.markAsMustRead?.result?.equals(
                    "success",
                    ignoreCase = true
                ) == true
            ) {
                viewModel._isMustRead.update { true }
                // The loaded data object is changed in place, so no new value is set on
                // _streamApiResult itself.
                if (viewModel._streamApiResult.value is StreamApiResult.Success) {
                    (viewModel._streamApiResult.value as StreamApiResult.Success).data.mustRead =
                        response.body()?.markAsMustRead?.mustRead

                }
            }
        }
    }

    override fun onFailure(call: Call<MarkAsMustReadParser>, t: Throwable) {

    }
}
